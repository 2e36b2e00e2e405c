/*
 * Runs the settings screen, where a fixed set of text rows shares one click handler. Each row
 * opens another screen, a web page, the share sheet or the app rating flow. initData sets the
 * title, registers the rows for clicks and decides whether the join-delegate row is shown. onClick
 * then picks the action by matching the clicked view against those rows.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Utilities.Util
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.coroutines.launch

class SettingsActivity : ParentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun isFullScreen(): Boolean = false

    override fun hasToolbar(): Boolean = true

    override fun initData() {
        setToolbarTitle(getString(R.string.settings))
        onSetActionToView(
           tv_about_app,
            tv_wallet,
            tv_charge,
            tv_contact_us_setting,
            tv_edit_profile,
            tv_language_setting,
            tv_list_of_complains,
            tv_share_app,
            tv_privacy,
            tv_rate_setting,
            tv_usage_terms,
            tv_join_delegate
        )

        // Needs stored user data here. The join row is hidden for delegates and shown for everyone
        // else.
        val user = preferancesHelper.getUserData()
        if (user!!.isDelegate())
            tv_join_delegate.setVisibility(false)
        else tv_join_delegate.setVisibility(true)
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a row view by equality. A null or unregistered view matches
        // nothing and does nothing.
        when (v) {
            tv_about_app -> onStartActivity(this, AboutAppActivity(), null)
            tv_charge -> {

                val bundle = Bundle().apply {
                    this.putString(Constant.PassingKeys.MODEL, tv_charge.text.toString())
                    this.putString(
                        Constant.PassingKeys.SCANMODEL,
                        System.getProperty("sa.pages", "https://service.example") + "/payment/" + preferancesHelper.getUserData()?.id.toString()
                    )
                }
                onStartActivity(this, WebViewActivity(), bundle)
            }
            tv_contact_us_setting -> onStartActivity(this, ComplaintsAndSuggestionsActivity(), null)
            tv_edit_profile -> onStartActivity(this, EditProfileActivity(), null)
            tv_language_setting -> onStartActivity(this, LanguageSettingActivity(), null)
            tv_list_of_complains -> onStartActivity(this, TicketsActivtiy(), null)
            tv_privacy -> onStartActivity(this, PrivacyActivity(), null)
            tv_share_app -> {
                // The progress dialog covers the repository call. The share sheet opens only for a
                // non-null result, so a null result just closes the dialog.
                scope.launch {
                    showProgressDialog()
                    val model = generalRepositry.onGetShareTitle()
                    hideProgressDialog()
                    model?.let {
                        Util.ShareText(this@SettingsActivity, it.share_title)
                    }
                }
            }
            // Opens in an external browser, unlike the charge page, which uses the in-app WebView.
            tv_join_delegate -> Util.onOpenBrowser(this, "https://service.example/delegation")
            tv_rate_setting -> Util.RateApp(this)
            tv_usage_terms -> onStartActivity(this, UsageTermsAndConditionsActivity(), null)
            tv_wallet -> onStartActivity(this, WalletActivity(), null)
        }
    }

    override fun shouldHideInput(): Boolean  = false
}
