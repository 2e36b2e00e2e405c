/*
 * Holds process-wide mutable state in a singleton, so any screen can read or replace cached server
 * data, cart products and user-role flags.
 */
package com.brareto.sa.data.local

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.Model.SettingsModel.SettingsModel
import com.brareto.sa.data.Model.UserData.UserSetting

object Cash {
    var mBaseActivity: Activity? = null
    var mIntroList: List<IntroModel>? = null
    var mAddrssesData: List<AddresseModel?>? = null
    var mSettingsModel: SettingsModel? = null
     var mCityModel: Country?= null
    /**
     * Starts empty and is shared by reference, so every caller edits the same cart.
     */
    var mModelsincard= ArrayList<Product>()
    var deleveryPrice=""
    var userSetting: UserSetting? = null
    var isOrder:Boolean=false
    var isProvider:Boolean=true
    var mCurrentOrderTaps = MutableLiveData<Int>()

    /**
     * Since isProvider defaults to true, this returns the Provider constant until the flag is set
     * false.
     */
    fun onGetUserType():String{
        if (isProvider)return Constant.UserType.Provider
        else return Constant.UserType.Customer

    }
}
