/*
 * Gson-mapped offer for an order with price, provider details and distances; it is Serializable,
 * so it can be put in an Intent or Bundle.
 */
package com.brareto.sa.data.Model.OfferModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so Kotlin generates a no-arg constructor and keys missing from the
 * JSON keep these values.
 */
class Bid(
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("best_offer")
    var bestOffer: Boolean = false,
    @SerializedName("deliver_time")
    var deliverTime: String = "",
    @SerializedName("distance_provider_to_client")
    var distanceProviderToClient: Double = 0.0,
    @SerializedName("distance_provider_to_store")
    var distanceProviderToStore: Double = 0.0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("num_rating")
    var numRating: String = "",
    @SerializedName("price")
    var price: Double = 0.0,
    @SerializedName("num_bids")
    var num_bids:Int =0,
    @SerializedName("provider_name")
    var providerName: String = "",
    @SerializedName("rating")
    var rating: Float = 0f,
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("lower")
    var lower: String = ""

) : Serializable
