package com.brareto.sa.data.Model.Addresse

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A saved or picked place. Places picked on the map have no id until the server stores them.
 */
class AddresseModel(
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("long")
    var long: Double? = null,
    @SerializedName("name")
    var name: String? = null
) : Serializable
