/*
 * Loads the terms and conditions text from the general repository into a scrolling text view, with
 * a progress dialog shown while the request runs.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.text.method.ScrollingMovementMethod
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.generalRepositry
import kotlinx.android.synthetic.main.activity_about_app.*
import kotlinx.coroutines.launch

class UsageTermsAndConditionsActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return false
    }
    override fun initData() {
        setToolbarTitle(getString(R.string.terms_and_conditions))

        // ScrollingMovementMethod lets the TextView scroll its own long text without a surrounding
        // ScrollView.
        tv_about_app.movementMethod=ScrollingMovementMethod()
        scope.launch {
            showProgressDialog()
            val result=generalRepositry.geTerms()
            hideProgressDialog()
            // If the request returns null, the safe call sets the text to null, which a TextView
            // shows as empty.
            tv_about_app.text=result?.terms


        }

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun onClick(v: View?) {

    }
}
