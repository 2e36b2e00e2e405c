package com.brareto.sa.Network.SoketManager.EmitModels

/**
 * The adduser payload: the user joins the room of one conversation.
 */
class AddUserModel {
    /**
     * client starts at 0 and conversation at null.
     */
    var client: Int = 0
    var conversation: Int? = null
}
