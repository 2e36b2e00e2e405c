/*
 * One property in a feature's propsarr list.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import java.io.Serializable

/**
 * Unlike id and name, isSelected is mutable and starts false.
 */
data class Propsarr(
    val id: Int?,
    val name: String?,
    var isSelected:Boolean =false
):
    Serializable
