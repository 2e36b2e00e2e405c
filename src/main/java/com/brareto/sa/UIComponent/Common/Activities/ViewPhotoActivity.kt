package com.brareto.sa.UIComponent.Common.Activities

import android.graphics.drawable.Drawable
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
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
        // Zoom and pan are attached right away, while the image may still be loading; update()
        // recalculates for the drawable each time the image is set.
        val attacher = PhotoViewAttacher(imageView_view_photo)
        // Loaded as loadImageFullFromUrl does, into a target that tells the attacher.
        Glide.with(this).load(if (url.isNullOrEmpty()) null else url).override(Target.SIZE_ORIGINAL)
            .into(object : DrawableImageViewTarget(imageView_view_photo) {
                override fun setResource(resource: Drawable?) {
                    super.setResource(resource)
                    attacher.update()
                }
            })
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
