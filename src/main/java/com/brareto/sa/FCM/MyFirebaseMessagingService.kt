/*
 * Handles incoming push messages. Each message raises the notification count kept by HomeActivity.
 * Only when the user is logged in does the payload's "key" field choose the screen an Intent
 * targets and the extras it carries, before showNotification is called. For order events on the
 * conversation already open in ChatOrderActivity, a local broadcast goes to that screen instead of
 * a fresh chat Intent. The homeIntent flag, together with a numeric id derived from it, is passed
 * on to showNotification.
 */
package com.brareto.sa.FCM

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.Util
import com.alremex.sa.FCM.showNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Recreated from applicationContext on every message, so no state carries over from one
     * message to the next.
     */
    private var preferancesHelper: PreferancesHelper? = null

    /**
     * The refreshed token is only logged under TAG; nothing here stores or sends it.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The count is kept as text, so it is parsed, incremented and written back, e.g. "4"
        // becomes "5", before being posted to HomeActivity.num_notifications.
        HomeActivity.num_notificationsValue=(HomeActivity.num_notificationsValue.toInt() + 1).toString()
        HomeActivity.num_notifications.postValue(HomeActivity.num_notificationsValue)
        Util.onPrintLog(remoteMessage.data)
        if (remoteMessage.notification != null) {
            Log.e("???", "notification")
        }
        preferancesHelper = PreferancesHelper(applicationContext)
        // Stays true only for the NEWORDERSTORE and NEWORDER branches, which never clear it; every
        // other branch sets it to false.
        var homeIntent = true
        var intent: Intent?
        if (preferancesHelper?.loginStatus!!) {
            // Reached only when the stored login status is true; otherwise the message ends after
            // the count update and shows no notification.
            val key = remoteMessage.data["key"]
            if (key == Constant.NotificationType.NEWORDERSTORE) {
                intent = Intent(this, ActivitySpecialPlace::class.java)
                // store_id arrives as a string and is passed on as an Int; the extra is left out
                // when the field is missing.
                if (remoteMessage.data["store_id"] != null)
                    intent.putExtra(
                        Constant.PassingKeys.MODEL,
                        (remoteMessage.data["store_id"] as String).toInt()
                    )
            }

            else if (key == Constant.NotificationType.NEWORDER) {
                intent = Intent(this, ActivityWaitingOrders::class.java)
            }
            else if (key == Constant.NotificationType.APPLAYBIDE) {
                // The order id is forwarded as the raw String from the payload, unlike the Int
                // store id above.
                intent = Intent(this, AllOffersActivityActivtiy::class.java)
                intent.putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["order_id"])
                homeIntent = false
            }
            else if (key == Constant.NotificationType.STOREACEPTEORDER ||
                key == Constant.NotificationType.ORDERFROMADMINE||
                key == Constant.NotificationType.NEW_MESSAGE ||
                key==Constant.NotificationType.AGREEBID
            ) {
                // All four chat-related keys open the conversation named by conversation_id.
                intent = Intent(this, ChatOrderActivity::class.java)
                intent.putExtra(
                    Constant.PassingKeys.MODEL,
                    remoteMessage.data["conversation_id"]
                )

                homeIntent = false

            }
            else if (key==Constant.NotificationType.ORDERFROMADMINE) {

                intent = Intent(this, ChatOrderActivity::class.java)
                intent.putExtra(
                    Constant.PassingKeys.MODEL,
                    remoteMessage.data["conversation_id"]
                )
                homeIntent = false
            }
            else if (key==Constant.NotificationType.ACTIVEDELEGATE) {
                // Besides building the notification, this branch starts HomeActivity at once in a
                // fresh task and marks the stored user as a delegate, writing the updated user
                // data back to preferences.
                intent = Intent(this, HomeActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                var userData = preferancesHelper!!.userData
                userData?.delegate = "true"
                preferancesHelper?.userData = userData
                startActivity(intent)
                homeIntent = false
            }
            else if (key == Constant.NotificationType.CREATEBILL) {
                onPrintLog(ChatOrderActivity.active)
                onPrintLog(ChatOrderActivity.order_id)
                // If ChatOrderActivity is not showing this order, the notification opens the chat;
                // if it is, the open screen is told through a local "createInvoice" broadcast, and
                // that broadcast Intent is also what the notification receives.
                if (!ChatOrderActivity.active || ChatOrderActivity.order_id != remoteMessage.data["order_id"]) {
                    onPrintLog("no enter")
                    intent = Intent(this, ChatOrderActivity::class.java)
                    intent.putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["conversation_id"])
                } else {
                    onPrintLog("enter")
                    intent = Intent("createInvoice")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                homeIntent = false
            } else if (key == Constant.NotificationType.CANCELORDER ||key == Constant.NotificationType.WITHDRAWORDER) {
                // Same rule as above, using the "cancelOrder" broadcast for both the cancel and
                // the withdraw keys.
                if (!ChatOrderActivity.active || ChatOrderActivity.order_id != remoteMessage.data["order_id"]) {
                    intent = Intent(this, ChatOrderActivity::class.java)
                    intent.putExtra(
                        Constant.PassingKeys.MODEL,
                        remoteMessage.data["conversation_id"]
                    )
                } else {
                    intent = Intent("cancelOrder")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                homeIntent = false
            } else if (key == Constant.NotificationType.FINISHORDER) {

                if (!ChatOrderActivity.active || ChatOrderActivity.order_id != remoteMessage.data["order_id"]) {
                    intent = Intent(this, ChatOrderActivity::class.java)
                    intent.putExtra(
                        Constant.PassingKeys.MODEL,
                        remoteMessage.data["conversation_id"]
                    )
                } else {
                    // Finishing an order uses the "order" broadcast when that order's chat is
                    // already open.
                    intent = Intent("order")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                homeIntent = false
            }
            else if (key==Constant.NotificationType.BLOCKUSER||key==Constant.NotificationType.DELETEUSER) {
                // The user is logged out and the splash screen is started immediately; NEW_TASK is
                // needed because a service has no task of its own. The notification also points at
                // the splash screen.
                intent=Intent(this,ActivitySplash::class.java)
                preferancesHelper?.LogOut()
                startActivity(
                    Intent(
                        applicationContext,
                        ActivitySplash::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                homeIntent = false
            }
            else {
                // Unknown keys still open HomeActivity but clear homeIntent, so they get id 1000
                // like the specific screens.
                intent = Intent(this, HomeActivity::class.java)
                homeIntent = false
            }

            // Example: key NEWORDER leaves homeIntent true, giving id 1001 and true; a chat key
            // gives id 1000 and false.
            showNotification(remoteMessage, intent,if (!homeIntent)1000 else 1001, homeIntent)

        }

    }

    companion object {

        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

}
