/*
 * Each suspending method forwards its arguments to one ConversationEndPoint call, awaits the
 * deferred result inside a helper inherited from BaseRepository, and passes that helper a fixed
 * error message. The repository keeps no state besides the injected endpoint, and its methods do
 * not depend on each other. Four methods, all returning String?, use safeApiCallRequest; every
 * other method uses safeApiCallData.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.ConversationEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import okhttp3.MultipartBody

/**
 * The endpoint is injected through the constructor and is the only state that all methods share.
 */
class ConversationRepository(
    val api: ConversationEndPoint
) : BaseRepository() {

    /**
     * The endpoint overload depends on whether the list is empty. An empty list calls the
     * five-argument form with no file parameter. A list with one or more parts sends every part in
     * the sixth argument.
     */
    suspend fun onCreateTicket(userId: Int, title: String, details: String, conversationId: String, orderId: String, file: List<MultipartBody.Part>): UtilModel?{
        return  if(file.isNotEmpty()) {
            safeApiCallData(
                call = { api.onSendComplains(userId, title, details, conversationId, orderId, file).await() },
                errorMessage = "Error Fetching  Data"
            )
        }else
            safeApiCallData(
                call = { api.onSendComplains(userId, title, details, conversationId, orderId).await() },
                errorMessage = "Error Fetching  Data"
            )
    }

    // The first parameter is passed third to the endpoint.
    suspend  fun onMakeBill(orderId: String, amount: String, orderPrice: String, image: MultipartBody.Part): UtilModel?{
        return safeApiCallData(
            call =  { api.onMakeBill(amount,orderPrice,orderId,image).await()},
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * This method returns String? like the rating and withdrawal methods, but it goes through
     * safeApiCallData instead of safeApiCallRequest.
     */
    suspend fun onClientCancelOrder(orderID: Int?, reasonId: Int?): String?{
        return safeApiCallData(
            call = { api.onClientCancelOrder(orderID,reasonId).await()},
            errorMessage = "Error   Fetching   Data"
        )
    }

    suspend fun onPaymentCash(orderID: Int?): UtilModel?{
        return safeApiCallData(
            call = { api.onPaymentCash(orderID).await()},
            errorMessage = "Error   Fetching   Data"
        )
    }

    /**
     * The pay code is the only key passed to the conversation details lookup.
     */
    suspend fun onGetConversation(payCode: String): ConversationModel?{
        return safeApiCallData(
            call = { api.onGetConversationDetails(payCode).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun onBalancePayInvoice(orderID: Int?): UtilModel?{
        return safeApiCallData(
            call = { api.onBalancePayInvoice(orderID).await()},
            errorMessage = "Error   Fetching   Data"
        )
    }

    /**
     * Only the file part is uploaded, with no order or user id attached.
     */
    suspend fun onSendFile( fileImage: MultipartBody.Part): UtilModel?{
        return safeApiCallData(
            call = { api.onUploadFile(fileImage).await()},
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * Both arguments are nullable and are forwarded without any check.
     */
    suspend fun onPaymentChange(orderID: Int?,payCode: String?): String?{
        return safeApiCallData(
            call = { api.changePaymentMethod(orderID, payCode).await() },
            errorMessage = "Error   Fetching   Data"
        )
    }

    /**
     * The rating value is sent as a String and is not parsed or range-checked here.
     */
    suspend fun onRateStore(storeId: Int?, value: String, comment: String): String?{
        return safeApiCallRequest(
            call =  { api.onRateStore(storeId, value, comment).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * This method mirrors onRateStore with a user id in place of the store id and calls onRateUser
     * on the endpoint.
     */
    suspend fun onRatUser(userId: Int?, value: String, comment: String): String?{
        return safeApiCallRequest(
            call =  { api.onRateUser(userId, value, comment).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun onProviderWithdrawOrder(orderID: Int?, reasonId: Int?): String?{
        return safeApiCallRequest(
            call =  { api.onProviderWithdrawOrder(orderID, reasonId).await() },
            errorMessage = "Error   Fetching   Data"
        )
    }

    /**
     * Each order-status method here takes only the order id, which may be null and is forwarded
     * unchanged.
     */
    suspend fun onReachStore(orderID: Int?): UtilModel?{
        return safeApiCallData(
            call = {api.onReachStore(orderID).await()},
            errorMessage = "Error   Fetching   Data"
        )
    }

    suspend fun gotTheOrder(orderID: Int?): UtilModel?{
        return safeApiCallData(
            call = { api.gotTheOrder(orderID).await()},
            errorMessage = "Error   Fetching   Data"
        )
    }

    suspend fun onReachLocation(orderID: Int?): UtilModel?{
        return safeApiCallData(
            call = { api.onReachLocation(orderID).await()},
            errorMessage = "Error   Fetching   Data"
        )
    }

    /**
     * This is the only order-status method that uses safeApiCallRequest and returns String?.
     */
    suspend fun onFinishOrder(orderID: Int?): String?{
        return safeApiCallRequest(
            call = { api.onFinishOrder(orderID).await()},
            errorMessage = "Error   Fetching   Data"
        )
    }

}
