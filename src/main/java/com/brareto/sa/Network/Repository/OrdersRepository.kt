/*
 * Sends the client's order calls through BaseRepository's safeApiCallData and returns each reply's
 * body. Order creation chooses between a multipart and a form endpoint depending on whether files
 * came along. The waiting-orders call reorders its arguments into the endpoint's order.
 */
package com.brareto.sa.Network.Repository

import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.OrdersEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.OfferModel.BidResponse
import com.brareto.sa.data.Model.OrderCreate.OrderCreationModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import okhttp3.MultipartBody
import retrofit2.await

/**
 * The client's orders and the offers on them.
 */
class OrdersRepository(val api: OrdersEndPoint) : BaseRepository() {

    /**
     * With no parts the form version is sent, otherwise the multipart one.
     */
    suspend fun onCreateOrder(
        store_id: String?, place_id: String?, place_ref: String?, place_name: String?, icon: String?,
        receive_address: String?, receive_lat: Double?, receive_long: Double?,
        deliver_address: String?, deliver_lat: Double?, deliver_long: Double?, deliver_time: String?,
        min_expected_price: Double, max_expected_price: Double, description: String?, payment_type: String?,
        parts: List<MultipartBody.Part>
    ): OrderCreationModel? {
        // For example, one image part sends the multipart version with that part, while an empty
        // list sends the form version with the same sixteen fields and no parts. Both branches
        // must keep the fields in the same order, because several neighbouring fields share a type
        // and a swap would still compile.
        return if (parts.isNotEmpty()) {
            safeApiCallData(
                call = {
                    api.onCreateOrder(store_id, place_id, place_ref, place_name, icon, receive_address, receive_lat, receive_long,
                        deliver_address, deliver_lat, deliver_long, deliver_time, min_expected_price, max_expected_price,
                        description, payment_type, parts).await()
                },
                errorMessage = "Error Fetching  Data"
            )
        } else
            safeApiCallData(
                call = {
                    api.onCreateOrder(store_id, place_id, place_ref, place_name, icon, receive_address, receive_lat, receive_long,
                        deliver_address, deliver_lat, deliver_long, deliver_time, min_expected_price, max_expected_price,
                        description, payment_type).await()
                },
                errorMessage = "Error Fetching  Data"
            )
    }

    /**
     * The elements can be null as well as the list, so callers have to handle null rows.
     */
    suspend fun onGetActiveOrders(): List<OrderDetailsModel?>? {
        return safeApiCallData(
            call = { api.onGetActiveOrders().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun onGetFinishOrders(): List<OrderDetailsModel?>? {
        return safeApiCallData(
            call = { api.onGetFinishOrders().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun onGetOffers(orderId: String): BidResponse? {
        return safeApiCallData(
            call = { api.onGetOffers(orderId).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * bidId may be null and is passed on unchanged, and action selects what happens to the bid.
     */
    suspend fun onRespondOffer(bidId: String?, action: String): UtilModel? {
        return safeApiCallData(
            call = { api.onRespondOffer(bidId, action).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun onGetOfferDetails(bidId: String): OrderDetailsModel? {
        return safeApiCallData(
            call = { api.onGetOfferDetails(bidId).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * Same argument order as DelegateRepository's version, and the same reordering so lat and lng
     * go first. Here, though, the rows are WaitingOrderModel and may be null.
     */
    suspend fun onGetWaitingPlaceOrders(store_id: Int?, place_id: String?, place_ref: String?, lat: String, lng: String): List<WaitingOrderModel?>? {
        return safeApiCallData(
            call = { api.onGetWaitingPlaceOrders(lat, lng, store_id, place_id, place_ref).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * The endpoint is a Call, awaited here like the notification list in UserRepository.
     */
    suspend fun onGetOrderDetails(order_id: String, lat: String, lng: String): OrderDetailsModel? {
        // retrofit2's await suspends until the reply arrives and throws HttpException on a non-2xx
        // status. That case therefore reaches safeApiCallData as an exception rather than as a
        // body.
        return safeApiCallData(
            call = { api.onGetOrderDetails(order_id, lat, lng).await() },
            errorMessage = "Error Fetching  Data"
        )
    }
}
