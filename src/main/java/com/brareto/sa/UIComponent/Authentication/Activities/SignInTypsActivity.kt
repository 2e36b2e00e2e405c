/*
 * Wires its two buttons to onClick in initData and opens one screen for each button id.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.google.android.material.button.MaterialButton

/**
 * Opened wherever a guest needs an account: signing in with a phone number, or registering a new
 * client account.
 */
class SignInTypsActivity : ParentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sign_in_typs
    override fun isFullScreen(): Boolean = false
    override fun hasToolbar(): Boolean = false
    override fun shouldHideInput(): Boolean = true

    override fun initData() {
        // Both buttons report to onClick, whose when matches their ids.
        onSetActionToView(findViewById<MaterialButton>(R.id.btn_login_phone), findViewById<MaterialButton>(R.id.btn_new_account))
    }

    override fun onClick(view: View?) {
        // A null view or any other id falls through without opening anything.
        when (view?.id) {
            R.id.btn_login_phone -> onStartActivity(this, LoginWithPhoneActivity(), null)
            R.id.btn_new_account -> onStartActivity(this, ClientRegistrationActivity(), null)
        }
    }
}
