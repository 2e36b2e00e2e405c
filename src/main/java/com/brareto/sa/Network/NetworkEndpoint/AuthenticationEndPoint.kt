package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.data.Model.UserData.UserData

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sign-in, registration and password reset; the first two answer with the user and the token.
 */
interface AuthenticationEndPoint {

    /**
     * The parameter named country_id carries the country's iso code and is sent as country_iso.
     */
    @FormUrlEncoded
    @POST("loginWithPhone")
    fun onMobilePhone(
        @Field("phone") phone: String, @Field("country_iso") country_id: String,
        @Field("device_id") device_id: String
    ): Deferred<GeneralResponse<UserData?>?>

    /**
     * Every value is sent as a form field; cityId already arrives as text.
     */
    @FormUrlEncoded
    @POST("register")
    fun register(
        @Field("name") name: String, @Field("phone") phone: String, @Field("email") email: String,
        @Field("password") password: String, @Field("country_iso") country_iso: String,
        @Field("city_id") city_id: String, @Field("device_id") device_id: String
    ): Deferred<GeneralResponse<UserData?>?>

    /**
     * Replies with a String body, unlike the UserData returned by sign-in and registration.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    fun onResetePassword(
        @Field("code") code: String, @Field("password") password: String
    ): Deferred<GeneralResponse<String?>?>

    /**
     * The code sent to the phone at sign-in or registration; the user is the one the token names.
     */
    @FormUrlEncoded
    @POST("activate")
    fun onActivateAccount(@Field("code") code: String): Deferred<GeneralResponse<UserData?>?>
}
