/*
 * Shows the user's wallet balance, fetched on the main dispatcher while a progress dialog is
 * shown, and opens the in-app web view for charging. The web view gets a bundle with the charge
 * button's own label and a payment address. That address is built from a system property, with a
 * fixed fallback host, plus the saved user id.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.wallet))

        onSetActionToView(findViewById<View>(R.id.btn_charge_mony))

        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val result = userRepositry.onGetBalance()
            hideProgressDialog()
            // The balance string is shown exactly as the repository returns it, with no
            // formatting.
            tv_mony?.text = result

        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_charge_mony -> {
                val bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL,btn_charge_mony.text.toString())
                // With no saved user, the id part of the address becomes the text "null".
                bundle.putString(Constant.PassingKeys.SCANMODEL,System.getProperty("sa.pages", "https://payment-host.example") + "/payment/${preferancesHelper.userData?.id}")
                onStartActivity(this,WebViewActivity(),bundle)
            }
        }
    }
}
