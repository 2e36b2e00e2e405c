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
 * Every call goes through the BaseRepository wrappers with the same failure message, so callers
 * can't tell which request failed from that message.
 */
class HomeRepository (val api : HomeEndPoint) : BaseRepository()
{
    suspend fun closeAd(
        adId: Int?
    ) : UtilModel? = safeApiCallData (call = { api.closeAd(adId).await() }, errorMessage = "Error Fetching  Data")

    // page is accepted but not sent to the endpoint
    suspend fun onGetAllPlaces(
        token: String?,
        language: String,
        latitude: String,
        longitude: String,
        page: Int
    ) : StoresModel? = safeApiCallData (call = { api.onGetAllPlaces(token,language,latitude,longitude).await() }, errorMessage = "Error Fetching  Data")

    /**
     * The endpoint takes latitude, distance and longitude in that order, so distance goes between
     * the coordinates, unlike this function's own parameter order. It is sent as text, so 5
     * becomes "5".
     */
    suspend fun onGetHomeData(
        token: String?,
        language: String,
        latitude: String,
        longitude: String,
        distance: Int
    ) : com.brareto.sa.data.Model.HomeData.StoresModel? = safeApiCallData (call = { api.onGetNearStores(token,language,latitude,distance.toString(),longitude).await() }, errorMessage = "Error Fetching  Data")

    suspend fun onGetPlaceGoogleDetails(
        langauge: String?,
        placeId: String?,
        sessionToken: String,
        token: String
    ) : PlaceGoogleModel? = safeApiCallData (call = { api.onGetPlaceGoogleDetails(langauge,placeId,sessionToken,token).await() }, errorMessage = "Error Fetching  Data")

    // page is accepted but not sent to the endpoint
    suspend fun onGetSearch(
        token: String?,
        langauge: String,
        latitude: String,
        searchWord: String,
        page: Int
    ) : com.brareto.sa.data.Model.HomeData.StoresModel? = safeApiCallData (call = { api.onGetSearchStores(token,langauge,latitude,searchWord).await() }, errorMessage = "Error Fetching  Data")

    suspend fun onGetStoreDetails(
        storeId: Int?,
        token: String,
        language: String
    ) : PlaceSpecialModel? = safeApiCallData (call = { api.onGetStoreDetails(storeId,token,language).await() }, errorMessage = "Error Fetching  Data")

    suspend fun onGetStoreReviews(storeId: Int) : List<ReviewModel?> ? = safeApiCallData (call = { api.onGetStoreReviews(storeId).await() }, errorMessage = "Error Fetching  Data")

    /**
     * cacheHeaderValue is passed straight to the endpoint, so callers choose how the ads response
     * is cached.
     */
    suspend fun onHomeAds(
        lang: String,
        cacheHeaderValue: String
    ) : HomeModel? = safeApiCallData (call = { api.onHomeAds(lang,cacheHeaderValue).await() }, errorMessage = "Error Fetching  Data")

    /**
     * This uses safeApiCallRequest rather than safeApiCallData, and the result is a String rather
     * than a model. Callers get text back, not a like state.
     */
    suspend fun onLikeOrDisLikeStore(
        storeId: Int?,
        authToken: String?
    ) : String? = safeApiCallRequest (call = { api.onLikeOrDisLikeStore(storeId,authToken).await() }, errorMessage = "Error Fetching  Data")

}
