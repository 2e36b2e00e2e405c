/*
 * Wraps suspend API calls that return a GeneralResponse, turns each into a Result and then into a
 * plain value for the caller. safeApiResult and safeApiRequestResult map the response envelope to
 * Success, alert or Error, and they catch every exception. safeApiCallData and safeApiCallRequest
 * consume those results. They show toasts for alerts, log errors, and return either data or a
 * message, or null otherwise.
 */
package com.brareto.sa.Network.Networking

import android.util.Log
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import java.io.IOException

open class BaseRepository {

    val msg: String = "mvdsk"

    /**
     * A null response or a null message trips a !! and lands in the catch, so the caller gets
     * Error rather than alert.
     */
    suspend fun <T : Any> safeApiResult(call: suspend () -> GeneralResponse<out T?>?, errorMessage: String): Result<T> {
        return try {
            val response = call.invoke()!!
            if (response.isRequestSuccess) {
                // A successful envelope without data still becomes an alert: for example, a
                // success with data null yields alert(message, true).
                if (response.data != null) Result.Success(response.data!!)
                else {
                    Result.alert(response.message!!, response.isRequestSuccess)

                }
            } else {
                Result.alert(response.message!!, response.isRequestSuccess)

            }
        } catch (e: Exception) {
            Log.e("error >>", "${e.message}")
            Log.e("error >>", "${e.localizedMessage}")
            Result.Error(IOException("Error Occurred during getting safe Api result, Custom ERROR - $errorMessage"))
        }
    }

    /**
     * Unlike safeApiResult, this one never yields Success. Every envelope with a message becomes
     * an alert carrying its success flag, whether or not data is present.
     */
    suspend fun <T : Any> safeApiRequestResult(call: suspend () -> GeneralResponse<out T?>?, errorMessage: String): Result<T> {
        return try {
            val response = call.invoke()!!
            if (response.isRequestSuccess) {
                if (response.data != null) Result.alert(response.message!!, response.isRequestSuccess)

                else {
                    Result.alert(response.message!!, response.isRequestSuccess)

                }
            } else {
                Result.alert(response.message!!, response.isRequestSuccess)

            }
        } catch (e: Exception) {
            Log.e("error >>", "${e.message}")
            Log.e("error >>", "${e.localizedMessage}")
            Result.Error(IOException("Error Occurred during getting safe Api result, Custom ERROR - $errorMessage"))
        }
    }

    // func to return data
    suspend fun <T : Any> safeApiCallData(call: suspend () -> GeneralResponse<out T?>?, errorMessage: String): T? {
        var data: T? = null
        // Only Success sets data. An alert with succes true shows a success toast, but it returns
        // null, just as failures do.
        val result: Result<T> = safeApiResult(call, errorMessage)
        when (result) {
            is Result.Success -> if (result.data != null) data = result.data
            is Result.Error -> {
                Log.e("1.DataRepository", "$errorMessage & Exception - ${result.exception}")
                Log.e("Error >>> ", result.exception.toString())

            }

            is Result.alert -> {
                onPrintLog(result.msg)
                if (result.succes) {

                    Log.e(",vmksm", "lvmdlsm")
                    showSuccesToast(result.msg)
                } else {
                    showErrorToast(result.msg)
                    Log.e("noooo", "lvmdlsm")
                }
            }

        }
        return data
    }

    // func to return the success message
    suspend fun <T : Any> safeApiCallRequest(call: suspend () -> GeneralResponse<out T?>?, errorMessage: String): String? {
        var data: String? = null
        // Returns the server message only when the envelope reported success. A failed alert shows
        // an error toast, and an Error is only logged; both return null.
        val result: Result<T> = safeApiRequestResult(call, errorMessage)
        when (result) {
            is Result.Error -> {
                Log.e("1.DataRepository", "$errorMessage & Exception - ${result.exception}")
                Log.e("Error >>> ", result.exception.toString())

            }

            is Result.alert -> {
                onPrintLog(result.msg)
                if (result.succes) {
                    data = result.msg
                } else {
                    onPrintLog(result.msg)
                    showErrorToast(result.msg)
                }
            }
            else -> {}

        }
        return data
    }
}
