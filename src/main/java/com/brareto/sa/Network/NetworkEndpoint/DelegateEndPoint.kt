package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The delegate's side: his deliveries, the orders waiting near him or at a place, and his bids.
 */
interface DelegateEndPoint {

    @POST("delegateactiveOrders")
    fun onGetActiveOrders(): Deferred<GeneralResponse<MutableList<OrderModel>?>?>

    @POST("delegatefinishedOrders")
    fun onGetFinishOrders(): Deferred<GeneralResponse<MutableList<OrderModel>?>?>

    /**
     * lat and long are Doubles here; placeWaitingOrders takes them as Strings.
     */
    @FormUrlEncoded
    @POST("nearOrders")
    fun onGetNearPlaces(
        @Field("lat") lat: Double, @Field("long") lng: Double
    ): Deferred<GeneralResponse<MutableList<NearOrderModel>?>?>

    /**
     * Unlike nearWaitingOrders in OrdersEndPoint, the rows here are NearOrderModel.
     */
    @FormUrlEncoded
    @POST("placeWaitingOrders")
    fun onGetWaitingPlaceOrders(
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("store_id") store_id: Int?, @Field("place_id") place_id: String?, @Field("place_ref") place_ref: String?
    ): Deferred<GeneralResponse<MutableList<NearOrderModel>?>?>

    /**
     * The price is sent as typed; lat and long are where the delegate bids from.
     */
    @FormUrlEncoded
    @POST("applyBid")
    fun onCreateOffer(
        @Field("order_id") order_id: String, @Field("price") price: String,
        @Field("lat") lat: Double, @Field("long") lng: Double
    ): Deferred<GeneralResponse<UtilModel?>?>
}
