/*
 * Shows the user's saved points and lets the user exchange them. A tap on the exchange button
 * calls the repository on the main dispatcher while a progress dialog is shown. A non-empty reply
 * is shown as a toast. The profile is then fetched again, saved to preferences, and the points
 * view is redrawn from it.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Utils.Extentions.showSuccesToast
import kotlinx.android.synthetic.main.activity_points.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TransferActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return false
    }
    override fun initData() {
        setToolbarTitle(getString(R.string.points))
        onSetActionToView(findViewById<View>(R.id.btn_exchange))
        // Adding to "" turns a missing user or missing points into the text "null" rather than a
        // blank view.
        tv_points?.text = ""+preferancesHelper.userData?.points
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_points
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_exchange -> {
                scope.launch(Dispatchers.Main) {
                    showProgressDialog()
                    val result = userRepositry.onReplacePoints()
                    hideProgressDialog()
                    // An empty or null result (the backend refused; its message is shown) skips
                    // the toast and the profile refresh.
                    if(!result.isNullOrEmpty()) {
                        // The !! cannot throw here, because the check above has already ruled out
                        // null.
                        showSuccesToast(result!!)
                        getProfile()
                    }
                }

            }
        }
    }

    fun getProfile() {
        scope.launch(Dispatchers.Main) {
            val userData = userRepositry.onGetProfileData()
            preferancesHelper.userData = userData
            val userProfileData = preferancesHelper.userData

            tv_points?.text = "" + userProfileData?.points
        }
    }
}
