package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View
import android.widget.TextView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

/**
 * Opened after phone sign-in and after registration: the code sent to the phone activates the
 * account, and the profile is completed next. The same code can reset the password instead.
 */
class ActiviationAcountActivity : ParentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_activiation_acount
    override fun isFullScreen(): Boolean = false
    override fun hasToolbar(): Boolean = false
    override fun shouldHideInput(): Boolean = true

    override fun initData() {
        onSetActionToView(findViewById<MaterialButton>(R.id.btn_activate), findViewById<TextView>(R.id.tv_reset_password))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_activate -> onActivate()
            // This does not finish the current screen, so back returns here from the reset flow.
            R.id.tv_reset_password -> onStartActivity(this, ConfirmationCodeActivity(), null)
        }
    }

    private fun onActivate() {
        scope.launch {
            showProgressDialog()
            // The code is sent as typed, even when it is empty.
            val userData = authRepositry.onActivateAccount(findViewById<TextInputLayout>(R.id.et_code).getTextValue())
            // The dialog is hidden before the result is checked, so a failed call does not leave
            // it up.
            hideProgressDialog()
            // A wrong code leaves the user here with the server's message.
            if (userData != null) {
                // The activated user replaces the stored one before the profile screen opens.
                preferancesHelper.userData = userData
                onStartActivity(this@ActiviationAcountActivity, AdditionProfileActivity(), null)
            }
        }
    }
}
