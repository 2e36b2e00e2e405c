/*
 * Exposes the user-account, ticket, address, coupon and notification calls of UserEndPoint as
 * suspend functions. Each function wraps its endpoint call in a lambda that awaits the Retrofit
 * Call, and hands that lambda to one of BaseRepository's helpers, safeApiCallData or
 * safeApiCallRequest, along with the same error text. Because the call is inside the lambda, the
 * request is made inside the helper rather than before it. The functions share no state except the
 * api instance, so they can be called in any order.
 */
package com.alremex.sa.Network.Repository

import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.Network.NetworkEndpoint.UserEndPoint
import okhttp3.MultipartBody
import retrofit2.await

/**
 * api is the only dependency, and every function in the class sends its request through it.
 */
class UserRepository(val api: UserEndPoint) : BaseRepository() {


    suspend fun getAllteckets() = safeApiCallData(
        { api.onGetUserTickets().await() },
        "Error Fetching  Data"
    )

    /**
     * field_id may be null and is passed to the endpoint unchanged.
     */
    suspend fun onDeleteNotification(
        field_id: Int?
    ) = safeApiCallRequest(
        { api.onDeleteNotification(field_id).await()},
        "Error Fetching  Data"
    )

    suspend fun onEditeNotiSetting(
        deviceId: String?,
        push_notify:Boolean,
        enable_sound:Boolean,
        enable_vibration:Boolean
    ) = safeApiCallRequest(
        { api.onEditeNotiSetting(deviceId,push_notify,enable_sound,enable_vibration).await()},
        "Error Fetching  Data"
    )

    /**
     * Calls the two-argument onEditeNotiSetting overload, which has the same endpoint name as the
     * four-flag version above but takes a single enable flag.
     */
    suspend fun onEnableAndDisable(
        deviceId: String?,
        enable: Boolean
    ) = safeApiCallRequest(
        { api.onEditeNotiSetting(deviceId,enable).await()},
        "Error Fetching  Data"
    )
    suspend fun onGetTicketsDetails(id: Int) = safeApiCallData(
        { api.onGetTicketsDeatils(id).await() },
        "Error Fetching  Data"
    )

    /**
     * The return type comes from whichever branch runs. Both branches use safeApiCallData, so the
     * result has the same kind either way.
     */
    suspend fun onCreateContact(
        subject: String,
        message: String,
        image:List<MultipartBody.Part?>
    ) =
        if (!image.isEmpty()){
            safeApiCallData(
                { api.onCreateContact(subject,message,image[0]).await()},
                "Error Fetching  Data"
            )
        }else{
            safeApiCallData(
                { api.onCreateContact(subject,message).await()},
                "Error Fetching  Data"
            )
        }
    suspend fun onAddAddresse(
        lat: Double?,
        lng: Double?,
        address: String?,
        name:String
    ) = safeApiCallData(
        { api.onAddAddresse(lat, lng,address,name).await()},
        "Error Fetching  Data"
    )

    suspend fun onAddCopoun(
        code: String
    ) = safeApiCallRequest(
        { api.onAddCopoun(code).await()},
        "Error Fetching  Data"
    )

    suspend fun onAllAddresse() = safeApiCallData(
        { api.onAllAddresse().await() },
        "Error Fetching  Data"
    )

    suspend fun onChangePassword(
        currentPassword: String,
        password:String
    ) = safeApiCallData(
        { api.onChangePassword(currentPassword, password).await()},
        "Error Fetching  Data"
    )

    suspend fun onCustomerReactionTickets(
        ticketId: Int,
        like: Boolean
    ) = safeApiCallData(
        { api.onCustomerReactionTickets(ticketId, like).await()},
        "Error Fetching  Data"
    )

    suspend fun onGetBalance() = safeApiCallData(
        { api.onGetBalance().await()},
        "Error Fetching  Data"
    )
    /**
     * page goes to the endpoint unchanged, so this function does no paging of its own.
     */
    suspend fun onGetNotification(page:Int) = safeApiCallData(
        { api.onGetNotification(page).await()},
        "Error Fetching  Data"
    )
    suspend fun onGetProfileData() = safeApiCallData(
        { api.onGetProfileData().await()},
        "Error Fetching  Data"
    )
    suspend fun onGetReviews() = safeApiCallData(
        { api.onGetReviews().await()},
        "Error Fetching  Data"
    )
    suspend fun onGetUserSetting() = safeApiCallData(
        { api.onGetUserSetting().await()},
        "Error Fetching  Data"
    )

    /**
     * deviceId is passed straight through to the logout endpoint.
     */
    suspend fun onLogOut(deviceId:String) = safeApiCallRequest(
        { api.onLogOut(deviceId).await()},
        "Error Fetching  Data"
    )

    suspend fun onNotificationCount() = safeApiCallData(
        { api.onNotificationCount().await()},
        "Error Fetching  Data"
    )

    /**
     * Only id varies between calls. The two coordinates and the two string arguments are the same
     * literals every time.
     */
    suspend fun onRemoveAddresse(id:String?) = safeApiCallData(
        { api.onRemoveAddresse(id,0.0,0.0,",l",",l,").await()},
        "Error Fetching  Data"
    )

    suspend fun onReplacePoints() = safeApiCallData(
        { api.onReplacePoints().await()},
        "Error Fetching  Data"
    )

    /**
     * Unlike onEditeNotiSetting, this sends only the device id and uses safeApiCallData instead of
     * safeApiCallRequest.
     */
    suspend fun onSetNotificationSetting(deviceId:String?) = safeApiCallData(
        { api.onSetNotificationSetting(deviceId).await()},
        "Error Fetching  Data"
    )

    suspend fun onUpdateProfile(
        name: String,
        email: String,
        cityId: String,
        gender: String,
        image:MultipartBody.Part?
    ) =
        if (image!=null){
            safeApiCallData(
                { api.onUpdateProfile(name,email,cityId,gender,image).await()},
                "Error Fetching  Data"
            )
        }else{
            safeApiCallData(
                { api.onUpdateProfile(name,email,cityId,gender).await()},
                "Error Fetching  Data"
            )
        }
}
