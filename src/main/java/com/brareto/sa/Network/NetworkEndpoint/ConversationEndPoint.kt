/*
 * Declares the Retrofit calls behind an order's conversation, and each one answers with the shared
 * GeneralResponse envelope as a Deferred. Most of them post form fields. The upload, the bill and
 * the complaint with files post multipart bodies instead.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.ConversationModel.ConversationModel

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The order conversation: its details, uploads, bill, payment, delivery steps, cancel and rating.
 */
interface ConversationEndPoint {

    /**
     * Used when the complaint carries files. The text fields travel as URL query parameters while
     * the files fill the multipart body, and the list may hold several parts.
     */
    @Multipart
    @POST("orderComplaint")
    fun onSendComplains(
        @Query("user_id") userId: Int, @Query("title") title: String, @Query("details") details: String,
        @Query("conversation_id") conversationId: String, @Query("order_id") orderId: String,
        @Part file: List<MultipartBody.Part>
    ): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * Same endpoint and fields without files, sent as a form body. Kotlin picks this overload when
     * no part list is passed.
     */
    @FormUrlEncoded
    @POST("orderComplaint")
    fun onSendComplains(
        @Field("user_id") userId: Int, @Field("title") title: String, @Field("details") details: String,
        @Field("conversation_id") conversationId: String, @Field("order_id") orderId: String
    ): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * ConversationRepository passes the typed bill amount, the order's price and the order id, in
     * that order.
     */
    @Multipart
    @POST("createInvoice")
    fun onMakeBill(
        @Query("amount") amount: String, @Query("order_price") order_price: String,
        @Query("order_id") order_id: String, @Part image: MultipartBody.Part
    ): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * The second parameter carries the chosen cancel reason's id.
     */
    @FormUrlEncoded
    @POST("cancelOrder")
    fun onClientCancelOrder(@Field("order_id") orderID: Int?, @Field("reason_id") reasonId: Int?): Deferred<GeneralResponse<String?>?>

    @FormUrlEncoded
    @POST("withdrawOrder")
    fun onProviderWithdrawOrder(@Field("order_id") orderID: Int?, @Field("reason_id") reasonId: Int?): Deferred<GeneralResponse<String?>?>

    /**
     * As with the other nullable order-id calls, a null orderID sends the request without
     * order_id.
     */
    @FormUrlEncoded
    @POST("gotCash")
    fun onPaymentCash(@Field("order_id") orderID: Int?): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * Loads the ConversationModel for the conversation screen. Unlike the step calls, the id here
     * is required.
     */
    @FormUrlEncoded
    @POST("conversation")
    fun onGetConversationDetails(@Field("conversation_id") conversation_id: String): Deferred<GeneralResponse<ConversationModel?>?>

    @FormUrlEncoded
    @POST("payInvoiceBalance")
    fun onBalancePayInvoice(@Field("order_id") orderID: Int?): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * The stored file comes back as name (sent on the socket) and url.
     */
    @Multipart
    @POST("uploadFile")
    fun onUploadFile(@Part file: MultipartBody.Part): Deferred<GeneralResponse<UtilModel?>?>

    /**
     * payment_type is nullable, and a null value is left out of the form.
     */
    @FormUrlEncoded
    @POST("changePaymentMethod")
    fun changePaymentMethod(@Field("order_id") orderID: Int?, @Field("payment_type") payment_type: String?): Deferred<GeneralResponse<String?>?>

    /**
     * The rating travels as text, for example "4", with the comment beside it. onRateUser below
     * has the same shape but targets a user instead of a store.
     */
    @FormUrlEncoded
    @POST("rateStore")
    fun onRateStore(
        @Field("store_id") storeId: Int?, @Field("rate") value: String, @Field("comment") comment: String
    ): Deferred<GeneralResponse<String?>?>

    @FormUrlEncoded
    @POST("rateUser")
    fun onRateUser(
        @Field("user_id") userId: Int?, @Field("rate") value: String, @Field("comment") comment: String
    ): Deferred<GeneralResponse<String?>?>

    /**
     * Each delivery-step call from here down posts only the order id. The first three answer with
     * a UtilModel, and finishOrder answers with the server's text.
     */
    @FormUrlEncoded
    @POST("reachedStore")
    fun onReachStore(@Field("order_id") orderID: Int?): Deferred<GeneralResponse<UtilModel?>?>

    @FormUrlEncoded
    @POST("gotTheOrder")
    fun gotTheOrder(@Field("order_id") orderID: Int?): Deferred<GeneralResponse<UtilModel?>?>

    @FormUrlEncoded
    @POST("reachedLocation")
    fun onReachLocation(@Field("order_id") orderID: Int?): Deferred<GeneralResponse<UtilModel?>?>

    @FormUrlEncoded
    @POST("finishOrder")
    fun onFinishOrder(@Field("order_id") orderID: Int?): Deferred<GeneralResponse<String?>?>
}
