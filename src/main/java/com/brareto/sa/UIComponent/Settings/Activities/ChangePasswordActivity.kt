/*
 * Checks the old password, new password and confirmation fields, then asks the user repository to
 * change the password. The save button is handed to onSetActionToView in initData, and onClick
 * acts on it only when validationChangePassword passes. A coroutine on the activity's scope then
 * shows a progress dialog, calls onChangePassword, hides the dialog, and on a non-null UserData
 * shows a success toast and closes the screen.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.UserData.UserData
import kotlinx.android.synthetic.main.activity_change_ppassword.*
import kotlinx.coroutines.launch

class ChangePasswordActivity : ParentActivity()  {
    override fun shouldHideInput(): Boolean=true

    override fun initData() {
        setToolbarTitle(getString(R.string.change_password))
        onSetActionToView(btn_changesave)
    }

    // On Click
    override fun onClick(v: View?) {
        when(v){
            btn_changesave->{
                if (validationChangePassword()){
                    scope.launch {
                    showProgressDialog()
                    // Sends the raw field text, not the trimmed text checked during validation. A
                    // null result closes the dialog but leaves the screen open with no message.
                    val userData: UserData? = userRepositry.onChangePassword(et_oldpassword.getTextValue(),et_newpassword.getTextValue())
                    hideProgressDialog()
                    userData?.let {
                    showSuccesToast(R.string.password_chnged_succesfully)
                    finish()
                    }
                }
                }
            }
        }
    }
    override fun hasToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_change_ppassword

    private fun validateOldPassword():Boolean{
        // Trimming every character up to and including ' ' makes a field holding only spaces or
        // tabs count as empty.
        if (et_oldpassword.getTextValue().trim { it <= ' ' }.isEmpty()){
            et_oldpassword.error = getString(R.string.empty)
            Util.requestFocus(et_oldpassword,window)
            return false
        }else {
            return true
        }
    }

    private fun validateNewPassword():Boolean{
        if (et_newpassword.getTextValue().trim { it <= ' ' }.isEmpty()){
            et_newpassword.error = getString(R.string.empty)
            Util.requestFocus(et_newpassword,window)
            return false
        }else {
            return true
        }
    }

    private fun validateConfirmNewPassword():Boolean{
        if (et_passwordconfirm.getTextValue().trim { it <= ' ' }.isEmpty()){
            et_passwordconfirm.error = getString(R.string.empty)
            Util.requestFocus(et_passwordconfirm,window)
            return false
        }else {
            return true
        }
    }

    private fun validateConfirm_Password():Boolean{
        // Compares the untrimmed texts, so "abc " and "abc" do not match.
        if (et_passwordconfirm.getTextValue() != et_newpassword.getTextValue()){
            et_passwordconfirm.error = getString(R.string.password_not_match)
            Util.requestFocus(et_passwordconfirm,window)
            return false
        }else {
            return true
        }
    }

    /**
     * Stops at the first failing check, so only one field gets an error and focus; with the old
     * and new fields both empty, only the old one is flagged.
     */
    private fun validationChangePassword():Boolean{
        if (!validateOldPassword()) {
            return false
        }else if (!validateNewPassword()){
            return false
        }else if (!validateConfirmNewPassword()){
            return false
        }else if (!validateConfirm_Password()){
            return false
        }
        return true
    }
}
