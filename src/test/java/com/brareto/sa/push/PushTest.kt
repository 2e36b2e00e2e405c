/*
 * Drives the app's push handling end to end: each push is started as a MESSAGING_EVENT intent on
 * whichever service the app's manifest declares for it, and the test then checks the notification
 * posted, the screen its tap would open, or the side effect. The steps run in order and depend on
 * each other: the order created via the backend receives the delegate's bid, agreeing to that bid
 * yields the conversation that the chat screen opens, and the block push comes last because it
 * signs the client out. The client signs in with Arabic, so each notification is expected to carry
 * message_ar rather than message_en.
 */
package com.brareto.sa.push

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brareto.sa.AppTest
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J60: pushes handed to the messaging service the manifest declares, for a signed-in client who reads Arabic. */
class PushTest : AppTest() {

    /**
     * A getter, so the NotificationManager is fetched from the application on every use; shown()
     * reads the posted notifications through its Robolectric shadow.
     */
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    @Test
    fun j60_pushesOpenTheirScreen_refreshTheOpenChat_orSignOut() {
        // The client's token creates the order and agrees to the bid, while the delegate's token
        // places the bid, so the push payloads below refer to a real order and conversation.
        val client = signIn("500000002", "ar").getString("token")
        val delegate = token("500000001")

        push("key" to "newOrder", "title" to "طلب", "message_en" to "A new order", "message_ar" to "طلب جديد")
        // A newOrder push is expected under notification ID 1001, while applyBid at 48 is expected
        // under 1000; shown() fails if nothing was posted under that ID.
        val newOrder = shown(1001)
        assertEquals("طلب جديد", newOrder.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(ActivityWaitingOrders::class.java.name, opens(newOrder).component!!.className)
        // The channel's sound URI must end in the new_order raw resource ID. The channel ID is the
        // assertion message, so a failure names the channel that was used.
        assertTrue(newOrder.channelId, notifications.getNotificationChannel(newOrder.channelId).sound.toString().endsWith("/${R.raw.new_order}"))

        val order = api("createOrder", client, "description" to "bread", "deliver_lat" to 24.71, "deliver_long" to 46.67,
            "deliver_address" to "Home", "deliver_time" to "1", "payment_type" to "cash").getJSONObject("data").getInt("order_id")
        // The bid's "msg" field is passed back as bid_id in agreeBid at 52.
        val bid = api("applyBid", delegate, "order_id" to order, "price" to 15).getJSONObject("data").getString("msg")
        push("key" to "applyBid", "order_id" to "$order", "title" to "عرض", "message_en" to "A new offer", "message_ar" to "عرض جديد")
        val offer = opens(shown(1000))
        assertEquals(AllOffersActivityActivtiy::class.java.name, offer.component!!.className)
        // The offers screen gets the order ID as a string under the MODEL key.
        assertEquals("$order", offer.getStringExtra(Constant.PassingKeys.MODEL))

        val conversation = api("agreeBid", client, "bid_id" to bid, "action" to "agree").getJSONObject("data").getInt("conversation_id")
        val chat = Robolectric.buildActivity(ChatOrderActivity::class.java, Intent(app, ChatOrderActivity::class.java)
            .putExtra(Constant.PassingKeys.MODEL, "$conversation")).setup().get()
        // The invoice push is checked against a chat that is open on this same order, so the test
        // waits until ChatOrderActivity's static flags report exactly that.
        waitFor("the open chat") { ChatOrderActivity.active && ChatOrderActivity.order_id == "$order" }
        val heard = mutableListOf<String>()
        // Registered only after the chat is open and filtered to the createInvoice action, so
        // heard collects only the broadcasts that the push at 60 causes.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action!!) }
        }, IntentFilter("createInvoice"))
        push("key" to "createInvoice", "order_id" to "$order", "conversation_id" to "$conversation", "title" to "فاتورة",
            "message_en" to "The bill", "message_ar" to "الفاتورة")
        // With the matching chat on screen, the invoice push becomes a single local broadcast: no
        // activity starts and the chat stays open.
        assertEquals(listOf("createInvoice"), heard)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(chat.isFinishing)

        push("key" to "block_user", "title" to "حظر", "message_en" to "Blocked", "message_ar" to "تم حظرك")
        // block_user opens the splash, and the preferences afterwards show a signed-out user whose
        // stored language is the empty string.
        assertEquals(ActivitySplash::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val prefs = PreferancesHelper(app)
        assertFalse(prefs.getLoginStatus())
        assertEquals("", prefs.getLanguage())
    }

    /** A push as Firebase hands it in: the service the manifest declares for MESSAGING_EVENT, started with the data. */
    private fun push(vararg data: Pair<String, String>) {
        // Setting the package limits the lookup to the app's own services. single() fails when
        // none, or more than one, answers MESSAGING_EVENT.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val service = app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name
        // Intent(event) copies the action and package, and each data pair becomes a string extra.
        val intent = Intent(event).apply { data.forEach { putExtra(it.first, it.second) } }
        // The service is built, created and then started with flags 0 and start ID 1, as the
        // system would deliver a started command.
        Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service::class.java), intent).create().startCommand(0, 1)
        // Runs what the service posted to the main looper, such as notifications, broadcasts and
        // activity starts, before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The shadow returns null for an ID with no notification, so !! makes a missing push fail
     * here.
     */
    private fun shown(id: Int): Notification = shadowOf(notifications).getNotification(id)!!

    /** What tapping the notification starts. */
    private fun opens(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent
}
