/*
 * Holds one bank account record that Gson fills from JSON, mapping the bank_id and delegate_id
 * keys onto camelCase properties.
 */
package com.brareto.sa.data.Model.bank

import com.google.gson.annotations.SerializedName

data class BankModel(
    @SerializedName("accountName")
    var accountName: String="",
    @SerializedName("accountNumber")
    var accountNumber: Long=0,
    @SerializedName("bank_id")
    var bankId: String="",
    @SerializedName("bankName")
    var bankName: String="",
    @SerializedName("delegate_id")
    var delegateId: String="",
    @SerializedName("iban")
    var iban: String="",
    @SerializedName("image")
    var image: String=""
)
