/*
 * Declares Retrofit calls for orders: creating one, listing active and finished orders, reading
 * details, viewing bids, answering a bid, and finding waiting orders near a place. createOrder has
 * two overloads. One is form-encoded. The other is multipart: it moves every order field into the
 * URL query and adds MultipartBody parts. Most methods return Deferred, which is awaited in a
 * coroutine. onGetOrderDetails returns a plain Call, which is run with execute or enqueue instead.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.OfferModel.BidResponse
import com.brareto.sa.data.Model.OrderCreate.OrderCreationModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface OrdersEndPoint {

    /**
     * In the form overload, null nullable fields are omitted from the body. The two price bounds
     * are non-null Doubles, so they are always sent, for example 25.0 is sent as "25.0".
     */
    @FormUrlEncoded
    @POST("createOrder")
    fun onCreateOrder(
        @Field("store_id") store_id: String?, @Field("place_id") place_id: String?, @Field(
            "place_ref"
        ) place_ref: String?, @Field("place_name") place_name: String?, @Field("icon") icon: String?,

        @Field("receive_address") receive_address: String?, @Field("receive_lat") receive_lat: Double?,
        @Field(
            "receive_long"
        ) receive_long: Double?, @Field("deliver_address") deliver_address: String?, @Field("deliver_lat") deliver_lat: Double?,
        @Field("deliver_long") deliver_long: Double?, @Field("deliver_time") deliver_time: String?, @Field("min_expected_price") min_expected_price: Double,
        @Field(
            "max_expected_price"
        ) max_expected_price: Double, @Field("description") description: String?, @Field("payment_type") payment_type: String?
    ): Deferred<GeneralResponse<OrderCreationModel?>?>

    @Multipart
    @POST("createOrder")
    fun onCreateOrder(
        @Query("store_id") store_id: String?, @Query("place_id") place_id: String?,
        @Query("place_ref") place_ref: String?,
        @Query("place_name") place_name: String?,
        @Query("icon") icon: String?,
        @Query("receive_address") receive_address: String?,
        @Query("receive_lat") receive_lat: Double?,
        @Query("receive_long") receive_long: Double?,
        @Query("deliver_address") deliver_address: String?,
        @Query("deliver_lat") deliver_lat: Double?,
        @Query("deliver_long") deliver_long: Double?,
        @Query("deliver_time") deliver_time: String?,
        @Query("min_expected_price") min_expected_price: Double,
        @Query("max_expected_price") max_expected_price: Double,
        @Query("description") description: String?,
        @Query("payment_type") payment_type: String?,
        @Part parts: List<MultipartBody.Part?>?
    ): Deferred<GeneralResponse<OrderCreationModel?>>

    @POST("useractiveOrders")
    fun onGetActiveOrders(): Deferred<GeneralResponse<MutableList<OrderDetailsModel?>?>?>

    @POST("userfinishedOrders")
    fun onGetFinishOrders(): Deferred<GeneralResponse<MutableList<OrderDetailsModel?>?>?>

    @FormUrlEncoded
    @POST("orderDetails")
    fun onGetOrderDetails(
        @Field("order_id") order_id: String,
        @Field("lat") lat: String, @Field("long") lng: String
    ): Call<GeneralResponse<OrderDetailsModel?>?>

    /**
     * Lists the bids for one order, selected by order_id. The reply is a BidResponse.
     */
    @FormUrlEncoded
    @POST("viewBids")
    fun onGetOffers(@Field("order_id") order_id: String): Deferred<GeneralResponse<BidResponse?>?>

    /**
     * Reads a single bid by bid_id, but the reply is parsed as an OrderDetailsModel.
     */
    @FormUrlEncoded
    @POST("viewBid")
    fun onGetOfferDetails(@Field("bid_id") bid_id: String): Deferred<GeneralResponse<OrderDetailsModel?>?>

    /**
     * Identifiers that are null (store_id, place_id, place_ref) are left out of the form, so a
     * caller sends only the ones it holds.
     */
    @FormUrlEncoded
    @POST("nearWaitingOrders")
    fun onGetWaitingPlaceOrders(
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("store_id") store_id: Int?, @Field("place_id") place_id: String?, @Field("place_ref") place_ref: String?
    ): Deferred<GeneralResponse<MutableList<WaitingOrderModel?>?>?>

    /**
     * action carries the accept or reject choice.
     */
    @FormUrlEncoded
    @POST("agreeBid")
    fun onRespondOffer(@Field("bid_id") bid_id: String?, @Field("action") action: String): Deferred<GeneralResponse<UtilModel?>?>

}
