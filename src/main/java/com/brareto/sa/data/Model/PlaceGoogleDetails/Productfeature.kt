/*
 * A named feature of a product holding its properties.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import java.io.Serializable

/**
 * Every field is nullable, so missing JSON keys stay null.
 */
data class Productfeature(
    val id: Int?,
    val name: String?,
    val propsarr: List<Propsarr>?
):Serializable
