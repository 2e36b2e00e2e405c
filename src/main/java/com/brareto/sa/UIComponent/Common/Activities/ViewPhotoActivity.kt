package com.brareto.sa.UIComponent.Common.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import kotlinx.android.synthetic.main.activity_view_photo.*
import uk.co.senab.photoview.PhotoViewAttacher

class ViewPhotoActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
    }

    override fun initData() {
        val url = intent.getStringExtra(Constant.PassingKeys.MODEL)
        imageView_view_photo.loadImageFullFromUrl(url)
        // Zoom and pan are attached right away, while the image may still be loading; update()
        // recalculates for the current drawable.
        PhotoViewAttacher(imageView_view_photo).update()
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view_photo
    }


    /**
     * The base call already finishes this activity, so finish() here only repeats that.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
