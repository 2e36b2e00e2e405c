/*
 * Password reset screen where the user enters a code and a new password twice. Only the confirm
 * button is wired, and clicking it runs the validations in a fixed order. The first one that fails
 * puts an error on a field and focuses it. Once all pass, the code and password go to
 * onResetePassword, and a non-null response shows a success toast and opens the phone login
 * screen.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Utilities.Util

import kotlinx.android.synthetic.main.activity_confirmation_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConfirmationCodeActivity : ParentActivity() {


    override fun getLayoutId(): Int = R.layout.activity_confirmation_code

    override fun isFullScreen(): Boolean = false
    override fun hasToolbar(): Boolean = false
    override fun shouldHideInput(): Boolean = true

    override fun initData() {

          // This is the only listener registered, and onClick reacts to btn_confirm alone.
          btn_confirm.setOnClickListener(this)


    }

    override fun onClick(v: View?) {

        if (v == btn_confirm){

            if (!validationChangePassword()) {
                return
            }
        // The coroutine uses the main dispatcher so the dialog, toast and navigation touch the UI
        // from the main thread, while the repository call suspends.
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            var response = authRepositry.onResetePassword(et_confirmation_code.getTextValue() , et_password.getTextValue())
            hideProgressDialog()
            // A null response shows nothing further and keeps the user on this screen.
            response?.let {
                hideProgressDialog()
                showSuccesToast(getString(R.string.msg_succ_passswrod_change))
                startBaseActivity(this@ConfirmationCodeActivity, LoginWithPhoneActivity())
            }
        }

        }

    }

    fun validateCode(): Boolean {
        if (et_confirmation_code.getTextValue().isEmpty()) {
            et_confirmation_code.error = getString(R.string.empty)
            Util.requestFocus(et_confirmation_code , window);
            return false
        }

        return true
    }
    fun validateConfirmNewPassword(): Boolean {
        if (et_password.getTextValue().toString().isEmpty()) {
            et_password.error = getString(R.string.empty)
            Util.requestFocus(et_password , window);
            return false
        }

        return true
    }
    fun validateConfirm_Password(): Boolean {
        // On a mismatch the error is shown on et_password, not on the confirm field.
        if (et_confirm_password.getTextValue() != et_password.getTextValue()) {
            et_password.error = getString(R.string.password_not_match)
            Util.requestFocus(et_password , window);
            return false
        }

        return true
    }
    fun validateNewPassword(): Boolean {
        if (et_confirm_password.getTextValue().isEmpty()) {
            et_confirm_password.error = getString(R.string.empty)
            Util.requestFocus(et_confirm_password , window);
            return false
        }

        return true
    }

    /**
     * The order is code, then the confirm field, then the password, then the match. For example, a
     * filled code with both password fields empty flags et_confirm_password first. The match is
     * checked only when both fields are non-empty.
     */
    fun validationChangePassword(): Boolean {
        if (!validateCode()) {
            return false
        }

        if (!validateNewPassword()) {
            return false
        }

        if (!validateConfirmNewPassword()) {
            return false
        }

        return validateConfirm_Password()
    }
}
