/*
 * Lets a user sign in with a phone number and a chosen country. initData requests the country
 * list, fills a dropdown with it, and wires the register button. Picking a dropdown item stores
 * the country both here and in Cash. Register checks the inputs and sends the phone, the country
 * iso and the device id to the auth repository. A non-null result is saved to preferences before
 * the activation screen opens.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.annotation.RequiresApi

import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.local.Cash

import kotlinx.android.synthetic.main.activity_loginwith_phone.*
import kotlinx.coroutines.launch

class LoginWithPhoneActivity : ParentActivity() {
    /**
     * Stays null until the user picks a dropdown item, and register refuses to proceed while it is
     * null.
     */
    var mCountryModel: Country? = null
    private fun onGetCountries() {
        showProgressDialog()
        scope.launch {
            var response = generalRepositry.getCountries()
            // The dialog is hidden before the null check, so it closes even when no list comes
            // back; in that case the dropdown stays empty and no error is shown.
            hideProgressDialog()
            if (response != null) {
                onSetCountries(response)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun onBtnRegisterClick() {

        var phone = et_phone_no.getTextValue()
        // Checks run in order, empty phone first and then missing country, and each failing check
        // shows one toast and sends no request.
        if (phone == "") {
            showErrorToast(R.string.message_chk_phone)
        } else if (mCountryModel == null) {

            showErrorToast(R.string.message_chk_key)

        } else {
            scope.launch {
                showProgressDialog()
                var phone = et_phone_no.getTextValue()
                // The concatenation turns iso into a String; mCountryModel was checked non-null
                // before this coroutine started.
                var country_id = "" + mCountryModel?.iso
                var deviceId =userSettting.device_Id
                var userData =authRepositry.onMobilePhone(phone,country_id ,deviceId )
                hideProgressDialog()
                // On a null result the dialog is already closed and the user stays on this screen.
                if (userData!= null) {
                    // The token must be non-null here, since !! throws otherwise.
                    preferancesHelper.userAuthToken = userData.token!!
                    preferancesHelper.userData = userData
                    preferancesHelper.googleKey  = userData.google_key
                    onStartActivity(this@LoginWithPhoneActivity, ActiviationAcountActivity(), null)
                }
            }
        }
    }

    private fun onSetCountries(model: CountryModel) {
        // The adapter is filled from onGetCountry() while clicks index into model.countries, so both
        // lists must stay in the same order and length or the wrong country is picked.
        var countryList = model.onGetCountry()
        var adapter = ArrayAdapter(this, R.layout.dropdown_menu_popup_item, countryList)
        filled_exposed_dropdown.setAdapter(adapter)
        filled_exposed_dropdown.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                onPrintLog(position.toString())
                // The position maps straight to the list index, for example position 2 selects
                // model.countries[2].
                mCountryModel = model.countries.get(position)
                Cash.mCityModel = mCountryModel
            }

        })
    }
    override fun shouldHideInput(): Boolean {
       return  false
    }
    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initData() {
        // The button is wired while countries may still be loading, but register is rejected until
        // a country is picked.
        onGetCountries()

        onSetActionToView(btn_register)
    }

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_loginwith_phone

    override fun onClick(view: View?) {

        // Only btn_register is handled, so clicks on any other view do nothing.
        when (view) {
            btn_register -> {
                onBtnRegisterClick()
            }
        }
    }
}
