package com.brareto.sa.Network.Model.BaseResponse

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every backend reply: the success flag, the server's message and the body.
 */
class GeneralResponse<T> {
    @SerializedName("isRequestSuccess")
    var isRequestSuccess: Boolean = false

    @SerializedName("message")
    var message: String? = null

    /**
     * data is null when the reply has no body, whatever isRequestSuccess says.
     */
    @SerializedName("data")
    var data: T? = null
}
