/*
 * Carries one review that Gson maps from JSON by annotated keys, and is Serializable so Java
 * serialization can write out the whole object.
 */
package com.brareto.sa.data.Model.ReviewModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReviewModel: Serializable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("avatar")
    var avatar: String? = null


    @SerializedName("name")
    var name: String? = null

    @SerializedName("date")
    var date: String? = null

    /**
     * Nullable, unlike the like counts, so a review without a rate stays null rather than zero.
     */
    @SerializedName("rate")
    var rate: Float? = null


    @SerializedName("is_liked")
    var isLiked: Boolean = false


    /**
     * The counts start at zero and isLiked starts false when no value is assigned.
     */
    @SerializedName("num_dislike")
    var numDislike: Int = 0

    @SerializedName("num_like")
    var numLike: Int = 0

    @SerializedName("action")
    var action:String=""

}
