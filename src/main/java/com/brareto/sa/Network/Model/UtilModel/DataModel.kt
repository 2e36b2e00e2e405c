/*
 * Wraps a Data object under the JSON key "data", defaulting to an empty Data.
 */
package com.brareto.sa.Network.Model.UtilModel

import com.google.gson.annotations.SerializedName

data class DataModel ( @SerializedName("data")
                       val data: Data=Data()
)
