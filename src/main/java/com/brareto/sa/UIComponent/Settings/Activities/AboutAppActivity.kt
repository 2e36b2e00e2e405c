/*
 * Shows the app's "about" text in a scrollable TextView under a titled toolbar. initData turns on
 * scrolling and then loads the text from the general repository in a coroutine, with a progress
 * dialog shown for the duration of the request.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.text.method.ScrollingMovementMethod
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R

import kotlinx.android.synthetic.main.activity_about_app.*
import kotlinx.coroutines.launch

class AboutAppActivity : ParentActivity() {

    override fun shouldHideInput(): Boolean { return false }

    override fun hasToolbar(): Boolean { return true }

    override fun isFullScreen(): Boolean { return false }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun initData() {

        setToolbarTitle(getString(R.string.about_app))
        tv_about_app.movementMethod=ScrollingMovementMethod()
        scope.launch {
            showProgressDialog()
            val model=generalRepositry.getAbout()
            hideProgressDialog()
            // If the model or its about field is null, the text is set to null and the view shows
            // nothing.
            tv_about_app.text=model?.about

        }
    }


    override fun onClick(v: View?) {}

}
