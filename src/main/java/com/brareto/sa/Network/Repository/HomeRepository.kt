/*
 * Each method forwards its arguments to one HomeEndPoint call, awaits the result and passes that
 * call to a BaseRepository helper together with the same error message. Every data fetch goes
 * through safeApiCallData; only the like or dislike action uses safeApiCallRequest. Coordinates
 * travel as strings exactly as the caller supplies them.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.HomeEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.StoresModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

/**
 * The only state is api, and no method depends on another, so calls can be made in any order.
 */
class HomeRepository (val api : HomeEndPoint) : BaseRepository()
{
    /**
     * A null adId is forwarded to the endpoint unchanged rather than rejected here.
     */
    suspend fun closeAd(
        adId: Int?
    ) : UtilModel? = safeApiCallData (call = { api.closeAd(adId).await() }, errorMessage = "Error Fetching  Data")

    // page is accepted but not sent to the endpoint
    suspend fun onGetAllPlaces(
        name: String?,
        lat: String,
        lng: String,
        nextPageToken: String,
        page: Int
    ) : StoresModel? = safeApiCallData (call = { api.onGetAllPlaces(name,lat,lng,nextPageToken).await() }, errorMessage = "Error Fetching  Data")

    /**
     * The page is sent as text, so 5 becomes "5".
     */
    suspend fun onGetHomeData(
        category: String?,
        lat: String,
        lng: String,
        nextPageToken: String,
        page: Int
    ) : com.brareto.sa.data.Model.HomeData.StoresModel? = safeApiCallData (call = { api.onGetNearStores(category,lat,lng,page.toString(),nextPageToken).await() }, errorMessage = "Error Fetching  Data")

    /**
     * Both identifiers are nullable and are sent together, so a caller may supply either one or
     * both.
     */
    suspend fun onGetPlaceGoogleDetails(
        placeId: String?,
        placeRef: String?,
        lat: String,
        lng: String
    ) : PlaceGoogleModel? = safeApiCallData (call = { api.onGetPlaceGoogleDetails(placeId,placeRef,lat,lng).await() }, errorMessage = "Error Fetching  Data")

    // page is accepted but not sent to the endpoint
    suspend fun onGetSearch(
        name: String?,
        lat: String,
        lng: String,
        nextPageToken: String,
        page: Int
    ) : com.brareto.sa.data.Model.HomeData.StoresModel? = safeApiCallData (call = { api.onGetSearchStores(name,lat,lng,nextPageToken).await() }, errorMessage = "Error Fetching  Data")

    /**
     * A null storeId is passed straight through, and the result is the store's PlaceSpecialModel.
     */
    suspend fun onGetStoreDetails(
        storeId: Int?,
        lat: String,
        lng: String
    ) : PlaceSpecialModel? = safeApiCallData (call = { api.onGetStoreDetails(storeId,lat,lng).await() }, errorMessage = "Error Fetching  Data")

    /**
     * Both the list and each element are nullable, so callers must check the list and every review
     * in it.
     */
    suspend fun onGetStoreReviews(storeId: Int) : List<ReviewModel?> ? = safeApiCallData (call = { api.onGetStoreReviews(storeId).await() }, errorMessage = "Error Fetching  Data")

    /**
     * Only the coordinates are sent, with no category, paging or token.
     */
    suspend fun onHomeAds(
        lat: String,
        lng: String
    ) : HomeModel? = safeApiCallData (call = { api.onHomeAds(lat,lng).await() }, errorMessage = "Error Fetching  Data")

    /**
     * Unlike the fetches, this goes through safeApiCallRequest and yields a raw String, with the
     * id sent under the name commentId.
     */
    suspend fun onLikeOrDisLikeStore(
        commentId: Int?,
        action: String?
    ) : String? = safeApiCallRequest (call = { api.onLikeOrDisLikeStore(commentId,action).await() }, errorMessage = "Error Fetching  Data")

}
