/*
 * Outcome of a wrapped call: the data, a server message with its success flag, or an exception.
 */
package com.brareto.sa.Network.Networking

sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class alert(val msg: String, val succes: Boolean) : Result<Nothing>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
