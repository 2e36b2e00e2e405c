/*
 * Registration screen that loads countries on start, fills a city dropdown when a country is
 * picked, checks the form and sends a register request. The two dropdown listeners share state
 * with the register button through mCountryModel and mCityModel, and the validation reads both
 * fields. The calls must happen in order: the country list has to arrive before a country can be
 * picked, and a country must be picked before any city list exists. A successful response stores
 * the token, user data and google key in preferancesHelper, then opens the activation screen.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.local.Cash

import kotlinx.android.synthetic.main.activity_client_registeration.*
import kotlinx.coroutines.launch

class ClientRegistrationActivity : ParentActivity(){
    override fun getLayoutId(): Int = R.layout.activity_client_registeration

    override fun hasToolbar(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun shouldHideInput(): Boolean = false

    override fun initData() {
        onGetCountries()
    }

    @OnClick(R.id.btn_register)
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    internal fun onBtnRegisterClick() {
        // The first check that fails picks the message, so the order matters. For example, with a
        // name and phone filled in but no country picked, the result is message_chk_key even if
        // the password is empty. Length is checked only after both password and email are
        // non-empty, so "abc" gives message_chk_password_leath. A value of 0 means every check
        // passed.
        val validDataError = if (et_name.getTextValue() == "") R.string.message_chk_name
        else if (et_phone_no.getTextValue() == "")R.string.message_chk_phone
        else if (mCountryModel == null )R.string.message_chk_key
        else if (mCityModel == null )R.string.message_chk_city
        else  if ( et_password.getTextValue() == "")R.string.message_chk_password
        else  if ( et_email.getTextValue() == "")R.string.message_chk_email
        else if ( et_password.getTextValue().count() < 6) R.string.message_chk_password_leath
        else 0
        if (validDataError != 0) {
            showErrorToast(validDataError)
        } else {
            scope.launch {
                showProgressDialog()
                // The country is sent by its iso and the city by its id, both turned into strings.
                // The validation above guarantees both selections are non-null here.
                var response = authRepositry.register(et_name.getTextValue(),
                    et_phone_no.getTextValue(),et_email.getTextValue(),
                    et_password.getTextValue(),"${mCountryModel?.iso}","${mCityModel?.id}",
                    userSettting.device_Id)
                hideProgressDialog()
                // A null response leaves the user on this form with the dialog already hidden.
                // Otherwise the session data is stored before moving to activation.
                response?.let { data ->
                    preferancesHelper.userAuthToken = data.token!!
                    preferancesHelper.userData = data
                    preferancesHelper.googleKey = data.google_key
                    onStartActivity(this@ClientRegistrationActivity, ActiviationAcountActivity(),null)
                }
            }
        }
    }
    @OnClick(R.id.tv_go_login)
    internal fun goLogin(){
        finish()
    }

    //country, district spinner
      var mCountryModel : Country? = null
      var mCityModel : Country? = null
    override fun onClick(v: View?) {
    }
    fun onGetCountries() {
        // The dialog is hidden once getCountries returns, even when it returns null, and in that
        // case no dropdown is filled.
        showProgressDialog()

        scope.launch {

            var response = generalRepositry.getCountries()
            hideProgressDialog()
            response?.let {onSetCountries(it)  }
        }
    }

    fun onSetCities( country: Country?) {
        // The display strings come from onGetCities, while the click handler indexes
        // country.cities by the same position. The two lists must therefore keep the same order
        // and length.
        val values = country?.onGetCities() as List<String?>

        val adapter = ArrayAdapter(
            this,
            R.layout.dropdown_menu_popup_item,
            values
        )


        findViewById<AutoCompleteTextView>(R.id.sp_cities).setAdapter(adapter)
        findViewById<AutoCompleteTextView>(R.id.sp_cities).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                positionvalue: Int,
                id: Long
            ) {
                onPrintLog(  ""   + positionvalue)
                mCityModel = country?.cities?.get(positionvalue)
            }
        }
    }

    fun onSetCountries(model: CountryModel?) {
        // As with cities, the position of a clicked label is used directly as the index into
        // model.countries.
        val values = model?.onGetCountry() as List<String?>

        val adapter = ArrayAdapter(
            this,
            R.layout.dropdown_menu_popup_item,
            values
        )


        findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown).setAdapter(adapter)
        findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                positionvalue: Int,
                id: Long
            ) {
                onPrintLog(  ""   + positionvalue)
                // Choosing a country rebuilds the city list and clears a city picked before, which
                // belongs to the previous country.
                mCountryModel = model?.countries?.get(positionvalue)
                mCityModel = null
                sp_cities.setText("", false)
                // The profile step after activation lists its cities from Cash.mCityModel.
                Cash.mCityModel = mCountryModel
                onSetCities(mCountryModel)

            }
        }
    }

}
