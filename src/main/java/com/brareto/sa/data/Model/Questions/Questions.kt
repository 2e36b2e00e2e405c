/*
 * Holds one question record that Gson fills from JSON by the keys in its SerializedName
 * annotations, with every field defaulting to an empty string.
 */
package com.brareto.sa.data.Model.Questions

import com.google.gson.annotations.SerializedName

data class Questions (
    @SerializedName("answer")
    var answer: String = "",

    @SerializedName("question")
    var question: String = "",

    @SerializedName("question_id")
    var questionId: String = "",
    @SerializedName("userType")
    var userType: String = ""
)
