package com.brareto.sa.data.Model.ConversationModel

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One chat message. sender "you" marks the user's own; content is the text, a file name or URL,
 * or for type "map" a GeoModel as JSON.
 */
class Messages : Serializable {
    /**
     * Only the value "you" marks the user's own message; any other value is the other party's.
     */
    @SerializedName("sender")
    var sender: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    /**
     * Returns null when content is not a GeoModel's JSON, so text and file messages give null
     * instead of throwing. Null content also gives null.
     */
    fun onGetGeoModel(): GeoModel? = try {
        Gson().fromJson(content, GeoModel::class.java)
    } catch (e: Exception) {
        null
    }
}
