package com.brareto.beepbeep.Network.Model.TermsModel

import com.google.gson.annotations.SerializedName

/**
 * One text page; the terms, privacy and about calls each fill only their own field.
 */
class TermsModel {
    /**
     * Gson leaves any field the reply lacks at null, its initial value.
     */
    @SerializedName("terms")
    var terms: String? = null

    @SerializedName("privacy")
    var privacy: String? = null

    @SerializedName("about")
    var about: String? = null
}
