/*
 * Passes each delegate call through BaseRepository's safeApiCallData and returns the body of the
 * reply.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.DelegateEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

/**
 * The delegate's calls. The lists come back as mutable lists, which callers cast to.
 */
class DelegateRepository(val api: DelegateEndPoint) : BaseRepository() {

    suspend fun onGetActiveOrders(): List<OrderModel>? {
        return safeApiCallData(
            call = { api.onGetActiveOrders().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun onGetFinishOrders(): List<OrderModel>? {
        return safeApiCallData(
            call = { api.onGetFinishOrders().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * Returns the endpoint's MutableList type directly, unlike the two order lists above, which
     * widen it to List.
     */
    suspend fun onGetNearPlaces(lat: Double, lng: Double): MutableList<NearOrderModel>? {
        return safeApiCallData(
            call = { api.onGetNearPlaces(lat, lng).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * Takes the store and place first and the position last, then reorders them for the endpoint,
     * which wants lat and lng first. For example, (5, null, null, "24.7", "46.6") sends lat 24.7,
     * long 46.6 and store_id 5, and Retrofit leaves out the null place fields.
     */
    suspend fun onGetWaitingPlaceOrders(store_id: Int?, place_id: String?, place_ref: String?, lat: String, lng: String): List<NearOrderModel>? {
        return safeApiCallData(
            call = { api.onGetWaitingPlaceOrders(lat, lng, store_id, place_id, place_ref).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * lat and lng are Doubles here, unlike the String coordinates of onGetWaitingPlaceOrders.
     */
    suspend fun onCreateOffer(orderId: String, price: String, lat: Double, lng: Double): UtilModel? {
        return safeApiCallData(
            call = { api.onCreateOffer(orderId, price, lat, lng).await() },
            errorMessage = "Error Fetching  Data"
        )
    }
}
