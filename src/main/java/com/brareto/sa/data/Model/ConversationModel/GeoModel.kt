package com.brareto.sa.data.Model.ConversationModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A shared location, sent as the JSON content of a "map" message.
 */
class GeoModel : Serializable {
    @SerializedName("lat")
    var lat: Double = 0.0

    /**
     * The longitude's JSON key is "lang", not "lng" as in ConversationUser.
     */
    @SerializedName("lang")
    var lang: Double = 0.0

    @SerializedName("addresse")
    var addresse: String? = null
}
