/*
 * Shows privacy text, fetched from the general repository in a coroutine, in a scrollable text
 * view of the about-app layout, with a progress dialog shown during the request.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import kotlinx.coroutines.launch

class PrivacyActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
       return false
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.privacy))
        // Lets long privacy text scroll inside the TextView itself.
        findViewById<TextView>(R.id.tv_about_app).movementMethod = ScrollingMovementMethod()
        scope.launch {
            showProgressDialog()
            var resp = generalRepositry.getPrivacy()
            hideProgressDialog()
            // A null response sets null text, which leaves the view empty.
            findViewById<TextView>(R.id.tv_about_app).text = resp?.privacy
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
      // Reuses the about-app layout; its tv_about_app view holds the privacy text.
      return R.layout.activity_about_app
    }

    override fun onClick(v: View?) {

    }

}
