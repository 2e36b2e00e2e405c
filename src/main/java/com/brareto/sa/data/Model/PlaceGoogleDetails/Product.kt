/*
 * One menu product parsed from JSON by Gson, with its prices as strings plus nested option and
 * feature lists.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.brareto.sa.data.Model.Placedetails.IPlaceRow
import com.brareto.sa.data.Model.Placedetails.Option
import com.brareto.sa.data.Model.Placedetails.Option2
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Fields without SerializedName (count, select, size, lastPrice) are matched by their own names if
 * present; otherwise they start as quantity 1, unselected, no size and 0.0. Being a data class,
 * equals and copy cover these fields too, and it implements IPlaceRow.
 */
data class Product(
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("image")
    var image: String = "",
    @SerializedName("menu_category_id")
    var menuCategoryId: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("price")
    var price: String = "",
    @SerializedName("l_price")
    var lPrice: String = "",
    @SerializedName("m_price")
    var mPrice: String = "",
    @SerializedName("s_price")
    var sPrice: String = "",
    @SerializedName("options")
    var options:List<Option> = listOf(),
    @SerializedName("options2")
    var options2:List<Option2> = listOf(),
    @SerializedName("productfeatures")
    var productFeatures:List<Productfeature> = arrayListOf(),

    var count:Int = 1,
    var select:Boolean? = false,
    var size :String = "",
    var lastPrice:Double = 0.0

):IPlaceRow,
    Serializable
