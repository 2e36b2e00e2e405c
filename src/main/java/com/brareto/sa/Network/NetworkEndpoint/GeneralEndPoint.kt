/*
 * Declares Retrofit calls for app-wide content: countries, conditions, terms, privacy, about text,
 * share title, intro slides and settings. Every call is a POST with no parameters that returns a
 * Deferred, so the Retrofit instance needs a call adapter that produces Deferred, and callers
 * await the result from a coroutine.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.beepbeep.Network.Model.TermsModel.TermsModel
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.Setting.SettingModel
import com.brareto.sa.data.Model.SettingsModel.SettingsModel

import kotlinx.coroutines.Deferred

import retrofit2.http.POST

interface GeneralEndPoint {

    @POST("countries")
    fun onGetCountries(): Deferred<GeneralResponse<CountryModel>>

    @POST("user/condition")
    fun getSetting(): Deferred<GeneralResponse<SettingModel?>?>
    @POST("terms")
    fun geTerms(): Deferred<GeneralResponse<TermsModel?>?>

    @POST("privacy")
    fun getPrivacy(): Deferred<GeneralResponse<TermsModel?>?>
    @POST("about_app")
    fun getAbout(): Deferred<GeneralResponse<TermsModel?>?>
    @POST("share_title")
    fun onGetShareTitle(): Deferred<GeneralResponse<UtilModel?>?>

    @POST("intro")
    fun onGetSlidder(): Deferred<GeneralResponse<List<IntroModel?>?>?>

    /**
     * The same settings path is also called by UserEndPoint.onGetUserSetting, which parses it into
     * the same SettingsModel type.
     */
    @POST("settings")
    fun onGetSettings(): Deferred<GeneralResponse<SettingsModel?>?>
}
