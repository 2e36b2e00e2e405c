package com.brareto.sa.Network.SoketManager.EmitModels

/**
 * The sendmessage payload; message is the text, the uploaded file's name or a GeoModel as JSON.
 */
class SendMessageModel(
    var message: String?,
    var conversation_id: Int?,
    var receiver_id: Int?,
    var sender_id: Int?
) {
    var type: String? = null
    var orderStep: String? = null
    /**
     * Unlike the other fields, time_zone defaults to an empty string and is never null.
     */
    var time_zone: String = ""
}
