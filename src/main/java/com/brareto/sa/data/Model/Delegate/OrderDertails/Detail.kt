/*
 * Holds one key/value text pair from the details list of a NearOrderModel; it is Serializable so
 * the whole order can be serialized.
 */
package com.brareto.sa.data.Model.Delegate.OrderDertails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Detail(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("value")
    var value: String = ""
) : Serializable
