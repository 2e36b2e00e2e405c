/*
 * Wraps each AuthenticationEndPoint call in BaseRepository's helpers and hands back the reply's
 * body instead of the GeneralResponse envelope.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.AuthenticationEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.UserData.UserData

/**
 * Sign-in, activation, registration and password reset.
 */
class AuthRepository(val api: AuthenticationEndPoint) : BaseRepository() {

    /**
     * The request is built inside the lambda, so it is only sent when safeApiCallData runs that
     * lambda.
     */
    suspend fun onMobilePhone(phone: String, country_id: String, deviceId: String): UserData? {
        return safeApiCallData(
            call = { api.onMobilePhone(phone, country_id, deviceId).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * Same shape as onMobilePhone: the code goes out and the UserData comes back.
     */
    suspend fun onActivateAccount(code: String): UserData? {
        return safeApiCallData(
            call = { api.onActivateAccount(code).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * Every argument is a String, so the order must match the endpoint exactly. Swapping phone and
     * email would still compile and would send the wrong fields.
     */
    suspend fun register(
        name: String, phone: String, email: String, password: String,
        countryIso: String, cityId: String, deviceId: String
    ): UserData? {
        return safeApiCallData(
            call = { api.register(name, phone, email, password, countryIso, cityId, deviceId).await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * Returns the server's message on success, null otherwise.
     */
    suspend fun onResetePassword(code: String, password: String): String? {
        return safeApiCallRequest(
            call = { api.onResetePassword(code, password).await() },
            errorMessage = "Error Fetching  Data"
        )
    }
}
