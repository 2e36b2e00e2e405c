/*
 * Keeps one shared Socket.IO client for the app, reached through getInstance and torn down with
 * closeAndDisconnectSocket. connectToSocket builds a fresh socket, registers connection, error and
 * order-tracking handlers, and passes parsed events to the single mListener. onGetLiveMessage adds
 * the chat handler to whatever socket exists when it is called, so it must follow connectToSocket
 * and be repeated after any reconnect.
 */
package com.brareto.sa.Network.SoketManager

import android.util.Log
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.google.gson.Gson
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URISyntaxException
import org.json.JSONObject

class SocketManager {

    companion object {
        var TAG = "SocketManager"

        private var socketManager: SocketManager? = null

        /**
         * Creates the instance on the first call and returns that same one afterwards.
         */
        fun getInstance(): SocketManager {
            if (socketManager == null) {
                socketManager = SocketManager()
            }
            return socketManager!!
        }
    }


    var mSocket: Socket? = null
    var mListener: SocketManagerListener? = null


    fun handleConnectionFailure() {
        Log.e(TAG, "socket faild connection")
        if (mListener != null)
            mListener!!.onSocketFailed()
    }

    /**
     * This also clears the listener, so mListener must be set again before the next connect to get
     * callbacks.
     */
    fun closeAndDisconnectSocket() {
        if (mSocket != null) {
            Log.e(TAG, "Closing socket")
            mSocket!!.close()
            mSocket!!.disconnect()
            mSocket = null
            mListener = null
        }
    }

    fun connectToSocket() {
        Log.e(TAG, "Try Connecting to socket")
        try {
            // The old socket is discarded, so handlers added earlier, including the one from
            // onGetLiveMessage, stay on the old object.
            if (mSocket != null) {
                Log.e(TAG, "disconnect to connect new socket")
                mSocket!!.close()
                mSocket!!.disconnect()
                mSocket = null
            }

            if (mSocket == null) {
                Log.e(TAG, "Socket equal null")
                // Reads the server address from the sa.socket system property and falls back to
                // the built-in default.
                val url_socketserver = System.getProperty("sa.socket", "https://socket.example:4567")
                Log.e(TAG, "Full socket url:$url_socketserver")
                mSocket = IO.socket(url_socketserver)
                mSocket!!.connect()
            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            handleConnectionFailure()

            return
        }
        // This is reported right after connect() is called, before the connection is confirmed;
        // onConnect fires later on EVENT_CONNECT.
        if (mListener != null)
            mListener!!.onLoginWithSocket()
        mSocket!!.on(Socket.EVENT_CONNECT) {
            if (mListener != null)
                mListener!!.onConnect()
        }
        mSocket!!.on(Socket.EVENT_CONNECT_ERROR) { handleConnectionFailure() }
        mSocket!!.on(Socket.EVENT_ERROR) { handleConnectionFailure() }
        mSocket!!.on(Socket.EVENT_CONNECT_TIMEOUT) { handleConnectionFailure() }
        // Parses the first event argument as TrackerLocation; bad payloads are only logged, and
        // the listener is not told.
        mSocket!!.on(Constant.EmitKeyWord.Trackorder) { args ->
            val data = args[0].toString()
            Log.e(TAG, "ORDER RECEIVED:" + Gson().toJson(data))
            try {
                val obj = Gson().fromJson(data, TrackerLocation::class.java)
                if (mListener != null)
                    if (mListener != null) {
                        mListener!!.onLocationReseive(obj)
                    }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun emitMessage(emitType: String, jsonObject: JSONObject) {
        if (mSocket != null) {
            if (mSocket != null) {
                mSocket!!.emit(emitType, jsonObject)
            }
        } else {
            connectToSocket()
        }
    }


    fun onGetLiveMessage() {
        if (mSocket != null) {
            mSocket!!.on(Constant.EmitKeyWord.RECIVE_MESSAGE) { args ->
                val jsonString = args[0].toString()
                onPrintLog(jsonString)
                val gson = Gson()
                try {
                    val msgDate = gson.fromJson(jsonString, Messages::class.java)
                    if (mListener != null)
                        if (mListener != null) {
                            mListener!!.onMessageReceived(msgDate)
                        }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    fun tryToReconnect() {
        Log.e(TAG, "Check for socket reconnect")
        if (mSocket != null) {
            // A connected socket is kept; a missing or disconnected one leads to a full new
            // connect.
            if (mSocket!!.connected())
            {
                return
            }
            Log.e(TAG, "soket is not connected")
        } else {
            Log.e(TAG, "m socket is empty Try to connect to socket")
        }
        connectToSocket()
    }

}
