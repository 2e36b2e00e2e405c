/*
 * Declares Retrofit calls for finding stores and loading store details, reviews and home ads. Each
 * method is a form-encoded POST, and Retrofit converts each argument to text. Coordinates go as
 * lat and long strings, and paging uses the page and next_page_token fields. Most store lists
 * parse into HomeData.StoresModel, but onGetAllPlaces parses into PlaceGoogleDetails.StoresModel.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.StoresModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeEndPoint {
    /**
     * Here page is a String, while onGetHome takes an Int. Both reach the server as the same form
     * text, for example page 2 is sent as "2". When cats is null, Retrofit leaves that field out
     * of the form.
     */
    @FormUrlEncoded
    @POST("nearstores")
    fun onGetNearStores(
            @Field("cats") category_id: String?, @Field("lat") lat: String,
            @Field("long") lng: String, @Field("page") page: String, @Field("next_page_token") next_page_token: String
    ): Deferred<GeneralResponse<com.brareto.sa.data.Model.HomeData.StoresModel?>?>

    @FormUrlEncoded
    @POST("home")
    fun onGetHome(@Field("lat") lat: String, @Field("long") lng: String,
                  @Field("next_page_token") next_page_token: String,@Field("page") page: Int): Deferred<GeneralResponse<com.brareto.sa.data.Model.HomeData.StoresModel?>?>

    /**
     * This call and onGetAllPlaces post the same fields to searchStores but parse the reply into
     * different StoresModel classes, so the method chosen decides the model.
     */
    @FormUrlEncoded
    @POST("searchStores")
    fun onGetSearchStores(@Field("name") name: String?, @Field("lat") lat: String,
                          @Field("long") lng: String, @Field("next_page_token") next_page_token: String): Deferred<GeneralResponse<com.brareto.sa.data.Model.HomeData.StoresModel?>?>

    /**
     * Sends the ad id to the view_ad path. A null ad_id is left out of the form.
     */
    @FormUrlEncoded
    @POST("view_ad")
    fun closeAd(@Field("ad_id") ad_id: Int?): Deferred<GeneralResponse<UtilModel?>?>

    @FormUrlEncoded
    @POST("HomeAds")
    fun onHomeAds(@Field("lat") lat: String?, @Field("long") lng: String?): Deferred<GeneralResponse<HomeModel?>?>

    /**
     * The reply is a list of ReviewModel rather than a single status, and action is passed through
     * as a plain string.
     */
    @FormUrlEncoded
    @POST("likeStoreComment")
    fun onLikeOrDisLikeStore(@Field("comment_id") comment_id: Int?, @Field("action") action: String?): Deferred<GeneralResponse<List<ReviewModel?>?>?>

    @FormUrlEncoded
    @POST("searchStores")
    fun onGetAllPlaces(
            @Field("name") name: String?, @Field("lat") lat: String,
            @Field("long") lng: String, @Field("next_page_token") next_page_token: String
    ): Deferred<GeneralResponse<StoresModel?>?>

    /**
     * Posts to nearProviders, naming the place by place_id and place_ref together with the
     * caller's coordinates.
     */
    @FormUrlEncoded
    @POST("nearProviders")
    fun onGetPlaceGoogleDetails(@Field("place_id") place_id: String?, @Field("place_ref") place_ref: String?,
                                @Field("lat") lat: String, @Field("long") lng: String): Deferred<GeneralResponse<PlaceGoogleModel?>?>

    /**
     * store_id is an Int here, while the place lookups identify a place by string ids.
     */
    @FormUrlEncoded
    @POST("storeDetails")
    fun onGetStoreDetails(
            @Field("store_id") store_id: Int?, @Field("lat") lat: String,
            @Field("long") lng: String
    ): Deferred<GeneralResponse<PlaceSpecialModel?>?>

    @FormUrlEncoded
    @POST("storeComments")
    fun onGetStoreReviews(@Field("store_id") store_id: Int?): Deferred<GeneralResponse<List<ReviewModel?>?>?>

}
