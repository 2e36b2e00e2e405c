/*
 * Shows one picture at its original size from the URL in the intent's MODEL extra, with no
 * toolbar, no full screen and no click handling.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import kotlinx.android.synthetic.main.activity_view_photo.*

/** Shows the order's QR image, whose address the chat passes under MODEL. */
class ViewQRPhotoActivity : ParentActivity() {
    override fun shouldHideInput() = false

    override fun onClick(v: View?) {
    }

    override fun initData() {
        // A missing MODEL extra gives null, and loadImageFullFromUrl then clears the view instead
        // of loading.
        imageView_view_photo.loadImageFullFromUrl(intent.getStringExtra(Constant.PassingKeys.MODEL))
    }

    override fun hasToolbar() = false

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_view_photo
}
