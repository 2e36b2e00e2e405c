/*
 * Callback contract for the chat-system ordering flow, which a host implements to react to map,
 * order, coupon and payment actions.
 */
package com.brareto.sa.UIComponent.ChatSystem.Listners

import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel

interface OnChatSystemListner {
    fun onOpenMap()
    fun onOrderPlaceList()
    fun onOrderMapLocation()
    fun onPackageOrderMapLocation()
    fun onAddOrderDetails()
    fun onEditOrder()
    fun onCancelOrder()
    fun onChangeDetails()
    fun onSendOrder()
    fun onNewOrder()
    fun  onFinishedOrders()
    fun  onHaveCapone()
    fun  onNotHaveCopone()
    fun onPackageOrder()
    /**
     * Implementations must accept a null payment.
     */
    fun onPaymentSelect(payment: PaymentModel?)
}
