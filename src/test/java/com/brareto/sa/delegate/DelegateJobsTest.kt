/*
 * Robolectric tests that drive the app as the seed delegate, user 500000001, through near orders,
 * a place's waiting orders, bids, active and finished deliveries, and location sharing. Each test
 * first seeds orders or bids through the backend as the client, using the token set in the @Before
 * method and the private order helper. It then starts the app with startAs, clicks views, and
 * polls with waitFor until lists or dialogs settle. Finally it checks the screen text and the
 * backend's view through backendUser and hook. The two location tests also open a Socket.IO
 * tracker and collect its trackorder payloads.
 */
package com.brareto.sa.delegate

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.sa.AppTest
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.DeliveringOrderInfoActivity
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Home.Activities.FinishedOrdersAtivity
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.Utils.PreferancesHelper
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J44-J48: the delegate's jobs, signed in as the seed delegate 500000001, from the app's start. */
class DelegateJobsTest : AppTest() {

    /**
     * Token for the client user 500000002, set before every test; order() and the client-side
     * cancelOrder and agreeBid calls all depend on it.
     */
    private lateinit var client: String

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Places the device at 24.715, 46.676, which is about 0.001 degrees from the "round the
        // corner" pickup and far from 24.80, 46.80, so distance order is predictable.
        moveTo(24.715, 46.676)
        client = token("500000002")
    }

    @Test
    fun j44_nearOrdersComeNearestFirst_alertsOffHideTheListAndTellTheBackend() {
        // The far order is created first, so a nearest-first list must reverse creation order and
        // cannot pass just by listing orders as they were created.
        order("far away", 24.80, 46.80)
        order("round the corner", 24.716, 46.677)
        val home = startAs("500000001")
        home.findViewById<View>(R.id.iv_Nearest_orders).performClick()
        val near = next("near orders") as ActivityWaitingOrders
        val list = near.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the near orders") { list.childCount == 2 }
        assertEquals(listOf("round the corner", "far away"), (0..1).map { row(list, it, R.id.tv_order_info) })

        near.findViewById<View>(R.id.btn_hide_notification).performClick()
        waitFor("alerts off") { near.findViewById<View>(R.id.mNoNotification).visibility == View.VISIBLE }
        // A height of 0 on the swipe layout shows the list is collapsed, not only covered by the
        // no-alerts view.
        assertEquals(0, near.findViewById<View>(R.id.swiperefresh).height)
        // Backend user 1 is taken to be the delegate, as the delegate_id check in j48 also
        // assumes; the flag comes back as the string "false".
        assertEquals("false", backendUser(1).getString("near_orders_notify"))

        near.findViewById<View>(R.id.btn_open_notification).performClick()
        // Both conditions are awaited because turning alerts on must show the hide button again
        // and refill the two rows.
        waitFor("alerts on") { near.findViewById<View>(R.id.btn_hide_notification).visibility == View.VISIBLE && list.childCount == 2 }
        assertEquals(View.GONE, near.findViewById<View>(R.id.mNoNotification).visibility)
        assertEquals("true", backendUser(1).getString("near_orders_notify"))
    }

    @Test
    fun j45_aPlacesWaitingOrders() {
        // Two orders at different place ids, so finding a single row in the opened place proves
        // its list is filtered by place.
        order("two coffees", 24.7125, 46.674, "place_id" to "pl-12")
        order("dates", 24.718, 46.666, "place_id" to "pl-13")
        val home = startAs("500000001")
        clickRow(home.findViewById(R.id.recycler), "Cafes")
        val places = next("the cafes") as PlacesAtivity
        clickRow(places.findViewById(R.id.recycler), "Bean Cafe")
        val place = next("the place") as ActivityPlace
        // The postpone tab is only clicked once the tab content is visible and the order fragment
        // is attached; clicking earlier would leave nothing to switch.
        waitFor("the place's tabs") { place.findViewById<View>(R.id.content_tab).visibility == View.VISIBLE &&
            (place as FragmentActivity).supportFragmentManager.findFragmentById(R.id.make_order_frame) != null }
        place.findViewById<View>(R.id.tv_postpone_orders).performClick()
        // A lambda, so the recycler is looked up again on each poll, since the fragment's view may
        // not exist yet or may be replaced.
        val list = { place.findViewById<View>(R.id.make_order_frame).findViewById<RecyclerView>(R.id.recycler) }
        waitFor("the waiting orders") { list()?.childCount == 1 }
        assertEquals("two coffees", row(list(), 0, R.id.tv_order_info))
    }

    @Test
    fun j46_aBidReachesTheBackendAndTheClientsOffers() {
        val id = order("a box of tea", 24.716, 46.677)
        val home = startAs("500000001")
        home.findViewById<View>(R.id.iv_Nearest_orders).performClick()
        val near = next("near orders")
        val list = near.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the near orders") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        val info = next("the order") as WaitingOrderClientInfoActivity
        waitFor("the order's details") { info.findViewById<TextView>(R.id.name).text.toString() == "Sara Client" }
        assertTrue(texts(info).contains("a box of tea"))
        info.findViewById<View>(R.id.btn_i_will_deliver_order).performClick()
        val offer = next("the offer") as DeliveringOrderInfoActivity
        offer.findViewById<View>(R.id.btn_send_delivery_offer).performClick()
        // Sending with an empty price must stop with a toast and open nothing.
        assertEquals(offer.getString(R.string.add_price_first), ShadowToast.getTextOfLatestToast())

        // A lone dot that is not a number is typed first, and the test carries on, so the price
        // field must tolerate it before 20 replaces it.
        offer.findViewById<EditText>(R.id.ed_offer_price).setText(".")
        offer.findViewById<EditText>(R.id.ed_offer_price).setText("20")
        // For an entered price of 20 the screen shows 22.0, separated from SAR by a tab.
        assertEquals("22.0\tSAR", offer.findViewById<TextView>(R.id.tv_message_mony).text.toString())
        offer.findViewById<View>(R.id.btn_send_delivery_offer).performClick()
        // The sent offer is recognised by a showing dialog that contains tv_home_page.
        waitFor("the offer sent") { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_home_page) != null }
        // The backend state must hold exactly one bid, with price 20 and the id of the order
        // created above.
        val bids = JSONObject(hook("state")).getJSONArray("bids")
        assertEquals(1, bids.length())
        assertEquals(20, bids.getJSONObject(0).getInt("price"))
        assertEquals(id, bids.getJSONObject(0).getInt("order_id"))

        // Starting again as the client checks that the same bid appears on the other side, among
        // that order's offers.
        val clientHome = startAs("500000002")
        clientHome.findViewById<View>(R.id.l_item_order).performClick()
        val orders = { clientHome.findViewById<RecyclerView>(R.id.recycler) }
        waitFor("the client's orders") { orders()?.childCount == 1 }
        orders().getChildAt(0).performClick()
        val offers = next("the offers") as AllOffersActivityActivtiy
        val rows = offers.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the offers") { rows.childCount == 1 }
        assertTrue(texts(rows.getChildAt(0)).any { it.contains("Ahmed Delegate") })
    }

    @Test
    fun j46_anOrderCalledOffBeforeItsDetailsComeOpensNoOffer() {
        val id = order("a box of tea", 24.716, 46.677)
        val home = startAs("500000001")
        home.findViewById<View>(R.id.iv_Nearest_orders).performClick()
        val list = next("near orders").findViewById<RecyclerView>(R.id.recycler)
        waitFor("the near orders") { list.childCount == 1 }
        // The order is cancelled after its row is already listed but before the tap, so the
        // delegate taps a stale row.
        api("cancelOrder", client, "order_id" to id, "reason_id" to 1)
        list.getChildAt(0).performClick()
        val info = next("the order")
        // Opening the stale row must end in this toast rather than in the details.
        waitFor("the details refused") { ShadowToast.getTextOfLatestToast() == "This order is not yours" }
        info.findViewById<View>(R.id.btn_i_will_deliver_order).performClick()
        // A condition that is true at once still gives the tap one waitFor pass before the check
        // below.
        waitFor("the tap") { true }
        // No offer screen may have been started by tapping the deliver button.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun j47_activeAndFinishedDeliveries() {
        val active = order("on its way", 24.716, 46.677)
        val cancelled = order("called off", 24.72, 46.68)
        val delegate = token("500000001")
        for (o in listOf(active, cancelled)) {
            // applyBid returns the new bid's id in data.msg, which agreeBid then needs as bid_id.
            val bid = api("applyBid", delegate, "order_id" to o, "price" to 15, "lat" to 24.715, "long" to 46.676)
            api("agreeBid", client, "bid_id" to bid.getJSONObject("data").getString("msg"), "action" to "agree")
        }
        // This order is cancelled only after its bid is agreed, so it should leave the active list
        // and show up among the finished ones.
        api("cancelOrder", client, "order_id" to cancelled, "reason_id" to 1)
        upload(delegate, "createInvoice?amount=40&order_price=40&order_id=$active", "image")
        val home = startAs("500000001")
        home.findViewById<View>(R.id.l_item_order).performClick()
        waitFor("my orders") { home.findViewById<ViewPager>(R.id.viewPager) != null }
        // Page 1 of the orders pager holds the delegate's deliveries.
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val mine = { pageList(home.findViewById(R.id.viewPager), 1) }
        waitFor("my deliveries") { mine()?.childCount == 1 }
        assertEquals("on its way", row(mine()!!, 0, R.id.tv_discription))
        // The bill of 40 makes the order's total 55; the row gives the delivery price.
        assertEquals(app.getString(R.string.price_delevery) + "\t:\t15" + app.getString(R.string.sar), row(mine()!!, 0, R.id.tv_price))

        home.findViewById<View>(R.id.iv_finished__orders).performClick()
        val finished = next("finished orders") as FinishedOrdersAtivity
        // On the finished screen, page 1 likewise holds the delegate's own finished deliveries.
        finished.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val done = { pageList(finished.findViewById(R.id.viewPager), 1) }
        waitFor("my finished deliveries") { done()?.childCount == 1 }
        assertEquals("called off", row(done()!!, 0, R.id.tv_discription))
    }

    @Test
    fun j47_aDeliveryTheClientCancelsLeavesMyDeliveries() {
        val id = order("called off", 24.716, 46.677)
        val bid = api("applyBid", token("500000001"), "order_id" to id, "price" to 15, "lat" to 24.715, "long" to 46.676)
        api("agreeBid", client, "bid_id" to bid.getJSONObject("data").getString("msg"), "action" to "agree")
        val home = startAs("500000001")
        home.findViewById<View>(R.id.l_item_order).performClick()
        waitFor("my orders") { home.findViewById<ViewPager>(R.id.viewPager) != null }
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val mine = { pageList(home.findViewById(R.id.viewPager), 1) }
        waitFor("my deliveries") { mine()?.childCount == 1 }
        home.findViewById<View>(R.id.iv_finished__orders).performClick()
        // The cancel happens while another screen covers the list, so coming back must reload it.
        screen("finished orders")
        api("cancelOrder", client, "order_id" to id, "reason_id" to 1)
        back()
        // The adapter's item count is checked, not the child count, so leftover row views cannot
        // hide a stale list.
        waitFor("my deliveries reloaded") { mine()?.adapter?.itemCount == 0 }
    }

    @Test
    fun j48_theDelegatesLocationReachesTheBackendAndATrackingClient() {
        val seen = mutableListOf<JSONObject>()
        // The tracker registers with tracker_id 2 and user_id 1, then collects every trackorder
        // payload it receives.
        val tracker = IO.socket(server).apply {
            on("connect") { emit("addtracker", JSONObject().put("tracker_id", 2).put("user_id", 1)) }
            // Socket callbacks run off the test thread, so every access to seen is synchronized.
            on("trackorder") { args -> synchronized(seen) { seen.add(args[0] as JSONObject) } }
            connect()
        }
        try {
            startAs("500000001")
            // moveTo is repeated on each poll for up to 20, so a position is sent even if the
            // tracker joined after the first move.
            waitFor("the location at the tracker", 20) {
                moveTo(24.73, 46.7)
                synchronized(seen) { seen.any { it.getDouble("lng") == 46.7 } }
            }
            // The last matching payload is used, since repeated moves can deliver several.
            val at = synchronized(seen) { seen.last { it.getDouble("lng") == 46.7 } }
            assertEquals(1, at.getInt("delegate_id"))
            assertEquals(24.73, at.getDouble("lat"), 1e-9)
            assertEquals(24.73, backendUser(1).getDouble("lat"), 1e-9)
            assertEquals(46.7, backendUser(1).getDouble("lng"), 1e-9)
        } finally {
            tracker.disconnect()
        }
    }

    @Test
    fun aClientsLocationIsNotShared() {
        val seen = mutableListOf<Any>()
        val tracker = IO.socket(server).apply {
            // Here the ids are reversed, tracker_id 1 and user_id 2, so the tracker watches the
            // client.
            on("connect") { emit("addtracker", JSONObject().put("tracker_id", 1).put("user_id", 2)) }
            on("trackorder") { args -> synchronized(seen) { seen.add(args[0]) } }
            connect()
        }
        try {
            startAs("500000002")
            // Keeps moving for 3 seconds, giving any leak of the client's position time to reach
            // the tracker.
            val end = System.currentTimeMillis() + 3000
            waitFor("the moves") { moveTo(24.73, 46.7); System.currentTimeMillis() > end }
            // The move is still stored locally as the string "24.73"; it is just not shared.
            assertEquals("24.73", PreferancesHelper(app).getLat())
            assertTrue(synchronized(seen) { seen.isEmpty() })
            // The client's backend latitude stays at 24.71 instead of the 24.73 moved to.
            assertEquals(24.71, backendUser(2).getDouble("lat"), 1e-9)
        } finally {
            tracker.disconnect()
        }
    }

    // ---- screens ----

    private fun row(list: RecyclerView, position: Int, id: Int) =
        list.getChildAt(position).findViewById<TextView>(id).text.toString()

    /**
     * Waits until some row's texts include the given text, then clicks the first such row, so
     * clicks never land on a list that is still loading.
     */
    private fun clickRow(list: RecyclerView, text: String) {
        waitFor("a row showing $text") { (0 until list.childCount).any { texts(list.getChildAt(it)).contains(text) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }.performClick()
    }

    /**
     * The page fragment's view is null until it has been created, so callers poll with ?. until
     * the recycler exists.
     */
    private fun pageList(pager: ViewPager, page: Int): RecyclerView? =
        (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(page).view?.findViewById(R.id.recycler)

    // ---- the backend, as the other users ----

    /** The client's order (a special one unless a place or store is given), picked up at lat/lng. */
    private fun order(what: String, lat: Double, lng: Double, vararg at: Pair<String, Any>): Int =
        api("createOrder", client, "description" to what, "receive_lat" to lat, "receive_long" to lng,
            "deliver_lat" to 24.71, "deliver_long" to 46.67, "deliver_address" to "Home", "deliver_time" to "1",
            "payment_type" to "cash", *at).getJSONObject("data").getInt("order_id")
}
