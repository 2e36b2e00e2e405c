/*
 * Holds one order's details as Gson reads them from JSON, with each property bound to a JSON key
 * by SerializedName. storeIcon and storeName also accept the keys place_icon and place_name.
 * Because the class is Serializable, Java serialization of an instance only succeeds if the
 * Details list and the Bid it holds are serializable too. Its one method, onGetPrice, sums the
 * order and delivery amounts, which arrive as strings.
 */
package com.brareto.sa.data.Model.OrderDetailsModel

import com.brareto.sa.data.Model.OfferModel.Bid
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor on
 * the JVM. Gson can use it, and keys missing from the JSON keep these defaults. An explicit JSON
 * null can still put null into a non-null property, because Gson sets fields by reflection and
 * skips Kotlin's null checks.
 */
class OrderDetailsModel(
    @SerializedName("currency") var currency: String = "",
    @SerializedName("payment_type") var payment_type: String = "",
    @SerializedName("orderStep") var orderStep: String? = "",
    @SerializedName("reachedStore") var reachedStore: String = "",
    @SerializedName("payment_status") var payment_status: Int = 0,
    @SerializedName("num_bids") var num_bids: Int = 0,
    @SerializedName("price") var price: String = "",
    @SerializedName("provider_avatar") var providerAvatar: String = "",
    @SerializedName("provider_id") var providerId: String = "",
    @SerializedName("provider_name") var providerName: String = "",
    @SerializedName("provider_rate") var providerRate: Float = 0f,
    @SerializedName("total_price") var totalPrice: Double = 0.0,
    @SerializedName("user_id") var userId: Int = 0,
    @SerializedName("avatar") var avatar: String = "",
    @SerializedName("conversation_id") var conversationId: Int = 0,
    @SerializedName("deliver_address") var deliverAddress: String = "",
    @SerializedName("deliver_lat") var deliver_lat: Double = 0.0,
    @SerializedName("deliver_long") var deliver_long: Double = 0.0,
    @SerializedName("deliver_time") var deliverTime: String = "",
    @SerializedName("delivery_price") var deliveryPrice: String = "",
    @SerializedName("details") var details: List<Details> = listOf(),
    @SerializedName("distance_to_client") var distanceToClient: Double? = 0.0,
    @SerializedName("app_percentage") var discount: String = "",
    @SerializedName("distance_to_store") var distanceToStore: Double? = 0.0,
    @SerializedName("expected_price_msg") var expectedPriceMsg: String = "",
    @SerializedName("have_invoice") var haveInvoice: String = "",
    @SerializedName("id") var id: Int = 0,
    @SerializedName("max_expected_price") var maxExpectedPrice: Double = 0.0,
    @SerializedName("min_expected_price") var minExpectedPrice: Double = 0.0,
    @SerializedName("order_price") var orderPrice: String = "",
    @SerializedName("rating") var rating: Float = 0f,
    @SerializedName("receive_address") var receiveAddress: String = "",
    @SerializedName("receive_lat") var receive_lat: Double = 0.0,
    @SerializedName("receive_long") var receive_long: Double = 0.0,
    @SerializedName("status") var status: String = "",
    @SerializedName("status_") var status_: String = "",
    @SerializedName("date") var date: String = "",
    @SerializedName(value = "store_icon", alternate = ["place_icon"]) var storeIcon: String = "",
    @SerializedName("store_id") var storeId: Int = 0,
    @SerializedName(value = "store_name", alternate = ["place_name"]) var storeName: String = "",
    @SerializedName("store_type") var storeType: String = "",
    @SerializedName("paymentMethod") var paymentMethod: String = "",
    @SerializedName("bid") var bid:Bid?=null,
    @SerializedName("username") var username: String = ""):Serializable{
        // Adds the two string amounts into one number. For orderPrice "40.5" and deliveryPrice
        // "10" it returns "50.5"; a missing, empty or null amount counts as 0.
        fun onGetPrice(): String {
            var dp = orderPrice?.toDoubleOrNull() ?: 0.0
            // The delivery amount is parsed in the same way.
            dp += deliveryPrice?.toDoubleOrNull() ?: 0.0
            // Double.toString always keeps a decimal point, so "40" plus "10" gives "50.0". Binary
            // rounding can show in the result: "0.1" plus "0.2" gives "0.30000000000000004".
            return dp.toString()
        }
    }
