/*
 * Converts a failed Retrofit response's error body into an ErrorResponse using the backend
 * client's Gson converter. If reading the body throws IOException, it returns an empty
 * ErrorResponse instead.
 */
package com.brareto.sa.Network.Networking

import com.brareto.sa.Network.Model.BaseResponse.ErrorResponse
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import java.io.IOException

object ErrorUtils {
    fun parseError(response: Response<*>): ErrorResponse {
        val converter: Converter<ResponseBody, ErrorResponse> = ApiClient.client
            .responseBodyConverter(ErrorResponse::class.java, arrayOfNulls<Annotation>(0))
        return try {
            converter.convert(response.errorBody())!!
        } catch (e: IOException) {
            return ErrorResponse()
        }
    }
}
