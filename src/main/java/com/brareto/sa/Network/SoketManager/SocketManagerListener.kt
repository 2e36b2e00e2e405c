package com.brareto.sa.Network.SoketManager

import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation

/**
 * What SocketManager reports back; it calls these on the socket's own thread.
 */
interface SocketManagerListener {
    /**
     * Implementations that touch views must switch to the main thread themselves.
     */
    fun onConnect()
    fun onSocketFailed()
    fun onLoginWithSocket()
    fun onSocketError(code: Int)
    fun onMessageReceived(message: Messages)
    fun onLocationReseive(message: TrackerLocation)
}
