/*
 * Declares Retrofit calls for the user's account. They cover password and profile edits, device
 * and notification settings, contact messages and tickets, saved places, balance, points, coupons
 * and notifications. Each is a POST returning Deferred, except onGetNotification, which returns a
 * Call. Profile and contact edits each have a form overload and a multipart overload; the
 * multipart one sends the text as query parameters and the file as a part. Many replies are just a
 * UtilModel or a String inside GeneralResponse.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import com.brareto.sa.data.Model.NotificationSetting.NotiSettingModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import com.brareto.sa.data.Model.SettingsModel.SettingsModel
import com.brareto.sa.data.Model.Tickets.TicketsModel
import com.brareto.sa.data.Model.UserData.UserData

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserEndPoint {

    /**
     * Kotlin names differ from the wire keys: old_pass is sent as current_password and new_pass as
     * password.
     */
    @FormUrlEncoded
    @POST("changePassword")
    fun onChangePassword(
        @Field("current_password") old_pass: String,
        @Field("password") new_pass: String
    ): Deferred<GeneralResponse<UserData?>?>

    /**
     * A null device_id is left out of the form.
     */
    @FormUrlEncoded
    @POST("deviceData")
    fun onSetNotificationSetting(@Field("device_id") devise_id: String?): Deferred<GeneralResponse<NotiSettingModel?>?>

    @FormUrlEncoded
    @POST("createContact")
    fun onCreateContact(
        @Field("subject") subject: String,
        @Field("message") content: String
    ): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * part may be null. Retrofit omits a null part, so the request then carries only the subject
     * and message query values.
     */
    @Multipart
    @POST("createContact")
    fun onCreateContact(
        @Query("subject") subject: String, @Query("message") message: String, @Part part: MultipartBody.Part?
    ): Deferred<GeneralResponse<UtilModel?>>

    @POST("profileComments")
    fun onGetReviews(): Deferred<GeneralResponse<MutableList<ReviewModel?>?>?>

    @POST("settings")
    fun onGetUserSetting(): Deferred<GeneralResponse<SettingsModel?>?>

    @POST("userTickets")
    fun onGetUserTickets(): Deferred<GeneralResponse<MutableList<TicketsModel>?>?>

    @FormUrlEncoded
    @POST("userTicket")
    fun onGetTicketsDeatils(@Field("ticket_id") ticket_id: Int): Deferred<GeneralResponse<TicketsModel?>?>

    @POST("myProfile")
    fun onGetProfileData(): Deferred<GeneralResponse<UserData?>?>

    @FormUrlEncoded
    @POST("editProfile")
    fun onUpdateProfile(
        @Field("name") name: String, @Field("email") email: String, @Field("city_id") city_id: String,
        @Field("gender") gender: String
    ): Deferred<GeneralResponse<UserData?>?>

    /**
     * Unlike the contact overload, part is non-null here, so this variant always uploads a file.
     */
    @Multipart
    @POST("editProfile")
    fun onUpdateProfile(
        @Query("name") name: String, @Query("email") email: String,
        @Query("city_id") city_id: String, @Query("gender") gender: String, @Part part: MultipartBody.Part
    ): Deferred<GeneralResponse<UserData?>?>

    /**
     * Sends the device_id to the logout path, and the reply data is a bare String.
     */
    @FormUrlEncoded
    @POST("logout")
    fun onLogOut(@Field("device_id") device_ID: String): Deferred<GeneralResponse<String?>?>

    /**
     * Boolean flags are sent with toString, so true becomes "true" in the form.
     */
    @FormUrlEncoded
    @POST("updateDeviceData")
    fun onEditeNotiSetting(
        @Field("device_id") devise_id: String?, @Field("show_ads") show_ads: Boolean
        , @Field("near_orders_notify") orders_notify: Boolean, @Field("orders_notify") near_orders_notify: Boolean
    ): Deferred<GeneralResponse<String?>?>

    /**
     * This shorter overload posts to the same path with only device_id and the near_orders_notify
     * key, so the other flags are not included.
     */
    @FormUrlEncoded
    @POST("updateDeviceData")
    fun onEditeNotiSetting(
        @Field("device_id") devise_id: String?, @Field("near_orders_notify") orders_notify: Boolean
    ): Deferred<GeneralResponse<String?>?>
    @POST("balance")
    fun onGetBalance(): Deferred<GeneralResponse<String?>?>

    @POST("savedPlaces")
    fun onAllAddresse(): Deferred<GeneralResponse<MutableList<AddresseModel?>?>?>

    @POST("replacePoints")
    fun onReplacePoints(): Deferred<GeneralResponse<String?>?>

    /**
     * Coordinates are Doubles here, unlike the string coordinates in HomeEndPoint. The reply is
     * the saved-place list.
     */
    @FormUrlEncoded
    @POST("savePlace")
    fun onAddAddresse(
        @Field("lat") lat: Double?, @Field("long") lng: Double?,
        @Field("address") address: String?, @Field("name") name: String
    ): Deferred<GeneralResponse<MutableList<AddresseModel?>?>?>

    /**
     * Posts to the same savePlace path as onAddAddresse; the only difference is the extra id
     * field. When id is null it is omitted, making the request match onAddAddresse.
     */
    @FormUrlEncoded
    @POST("savePlace")
    fun onRemoveAddresse(
        @Field("id") place_id: String?, @Field("lat") lat: Double?, @Field("long") lng: Double?,
        @Field("address") address: String?, @Field("name") name: String
    ): Deferred<GeneralResponse<MutableList<AddresseModel?>?>?>

    @FormUrlEncoded
    @POST("deleteNotification")
    fun onDeleteNotification(@Field("id") notification_id: Int?): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * page is sent as form text. The Call must be run with execute or enqueue rather than awaited.
     */
    @FormUrlEncoded
    @POST("get_notifications")
    fun onGetNotification(@Field("page") page: Int): Call<GeneralResponse<MutableList<NotificationModel?>?>?>

    /**
     * action is a Boolean, sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("customerSatisfaction")
    fun onCustomerReactionTickets(
        @Field("ticket_id") ticket_id: Int,
        @Field("action") action: Boolean
    ): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * Sends the coupon code as a single field, and the reply data is a String.
     */
    @FormUrlEncoded
    @POST("addCoupon")
    fun onAddCopoun(@Field("coupon") copone: String): Deferred<GeneralResponse<String?>?>

    /**
     * UtilModel has a num_notifications field, which Gson fills when the reply contains that key
     * and otherwise leaves at 0.
     */
    @POST("num_notifications")
    fun onNotificationCount(): Deferred<GeneralResponse<UtilModel?>?>
}
