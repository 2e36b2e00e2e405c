/*
 * Holds one string id, read by Gson from the JSON key "id".
 */
package com.brareto.sa.Network.Model.UtilModel

import com.google.gson.annotations.SerializedName

data class Data ( @SerializedName("id")
                  val id:String=""
)
