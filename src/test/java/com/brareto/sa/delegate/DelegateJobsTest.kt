package com.brareto.sa.delegate

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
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
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.UserData.UserData
import com.google.gson.Gson
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** J44-J48: the delegate's jobs, signed in as the seed delegate 500000001, from the app's start. */
class DelegateJobsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var client: String

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        moveTo(24.715, 46.676)
        client = signIn("500000002").getString("token")
    }

    @Test
    fun j44_nearOrdersComeNearestFirst_alertsOffHideTheListAndTellTheBackend() {
        order("far away", 24.80, 46.80)
        order("round the corner", 24.716, 46.677)
        val home = startAs("500000001")
        home.findViewById<View>(R.id.iv_Nearest_orders).performClick()
        val near = nextScreen("near orders") as ActivityWaitingOrders
        val list = near.findViewById<RecyclerView>(R.id.recycler)
        settle("the near orders") { list.childCount == 2 }
        assertEquals(listOf("round the corner", "far away"), (0..1).map { row(list, it, R.id.tv_order_info) })

        near.findViewById<View>(R.id.btn_hide_notification).performClick()
        settle("alerts off") { near.findViewById<View>(R.id.mNoNotification).visibility == View.VISIBLE }
        assertEquals(0, near.findViewById<View>(R.id.swiperefresh).height)
        assertEquals("false", backendUser(1).getString("near_orders_notify"))

        near.findViewById<View>(R.id.btn_open_notification).performClick()
        settle("alerts on") { near.findViewById<View>(R.id.btn_hide_notification).visibility == View.VISIBLE && list.childCount == 2 }
        assertEquals(View.GONE, near.findViewById<View>(R.id.mNoNotification).visibility)
        assertEquals("true", backendUser(1).getString("near_orders_notify"))
    }

    @Test
    fun j45_aPlacesWaitingOrders() {
        order("two coffees", 24.7125, 46.674, "place_id" to "pl-12")
        order("dates", 24.718, 46.666, "place_id" to "pl-13")
        val home = startAs("500000001")
        clickRow(home.findViewById(R.id.recycler), "Cafes")
        val places = nextScreen("the cafes") as PlacesAtivity
        clickRow(places.findViewById(R.id.recycler), "Bean Cafe")
        val place = nextScreen("the place") as ActivityPlace
        settle("the place's tabs") { place.findViewById<View>(R.id.content_tab).visibility == View.VISIBLE &&
            (place as FragmentActivity).supportFragmentManager.findFragmentById(R.id.make_order_frame) != null }
        place.findViewById<View>(R.id.tv_postpone_orders).performClick()
        val list = { place.findViewById<View>(R.id.make_order_frame).findViewById<RecyclerView>(R.id.recycler) }
        settle("the waiting orders") { list()?.childCount == 1 }
        assertEquals("two coffees", row(list(), 0, R.id.tv_order_info))
    }

    @Test
    fun j46_aBidReachesTheBackendAndTheClientsOffers() {
        val id = order("a box of tea", 24.716, 46.677)
        val home = startAs("500000001")
        home.findViewById<View>(R.id.iv_Nearest_orders).performClick()
        val near = nextScreen("near orders")
        val list = near.findViewById<RecyclerView>(R.id.recycler)
        settle("the near orders") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        val info = nextScreen("the order") as WaitingOrderClientInfoActivity
        settle("the order's details") { info.findViewById<TextView>(R.id.name).text.toString() == "Sara Client" }
        assertTrue(texts(info).contains("a box of tea"))
        info.findViewById<View>(R.id.btn_i_will_deliver_order).performClick()
        val offer = nextScreen("the offer") as DeliveringOrderInfoActivity
        offer.findViewById<View>(R.id.btn_send_delivery_offer).performClick()
        assertEquals(offer.getString(R.string.add_price_first), ShadowToast.getTextOfLatestToast())

        offer.findViewById<EditText>(R.id.ed_offer_price).setText("20")
        assertEquals("22.0\tSAR", offer.findViewById<TextView>(R.id.tv_message_mony).text.toString())
        offer.findViewById<View>(R.id.btn_send_delivery_offer).performClick()
        settle("the offer sent") { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_home_page) != null }
        val bids = JSONObject(hook("state")).getJSONArray("bids")
        assertEquals(1, bids.length())
        assertEquals(20, bids.getJSONObject(0).getInt("price"))
        assertEquals(id, bids.getJSONObject(0).getInt("order_id"))

        val clientHome = startAs("500000002")
        clientHome.findViewById<View>(R.id.l_item_order).performClick()
        val orders = { clientHome.findViewById<RecyclerView>(R.id.recycler) }
        settle("the client's orders") { orders()?.childCount == 1 }
        orders().getChildAt(0).performClick()
        val offers = nextScreen("the offers") as AllOffersActivityActivtiy
        val rows = offers.findViewById<RecyclerView>(R.id.recycler)
        settle("the offers") { rows.childCount == 1 }
        assertTrue(texts(rows.getChildAt(0)).any { it.contains("Ahmed Delegate") })
    }

    @Test
    fun j47_activeAndFinishedDeliveries() {
        val active = order("on its way", 24.716, 46.677)
        val cancelled = order("called off", 24.72, 46.68)
        val delegate = signIn("500000001").getString("token")
        for (o in listOf(active, cancelled)) {
            val bid = api("applyBid", delegate, "order_id" to o, "price" to 15, "lat" to 24.715, "long" to 46.676)
            api("agreeBid", client, "bid_id" to bid.getJSONObject("data").getString("msg"), "action" to "agree")
        }
        api("cancelOrder", client, "order_id" to cancelled, "reason_id" to 1)
        val home = startAs("500000001")
        home.findViewById<View>(R.id.l_item_order).performClick()
        settle("my orders") { home.findViewById<ViewPager>(R.id.viewPager) != null }
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val mine = { pageList(home.findViewById(R.id.viewPager), 1) }
        settle("my deliveries") { mine()?.childCount == 1 }
        assertEquals("on its way", row(mine()!!, 0, R.id.tv_discription))

        home.findViewById<View>(R.id.iv_finished__orders).performClick()
        val finished = nextScreen("finished orders") as FinishedOrdersAtivity
        finished.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val done = { pageList(finished.findViewById(R.id.viewPager), 1) }
        settle("my finished deliveries") { done()?.childCount == 1 }
        assertEquals("called off", row(done()!!, 0, R.id.tv_discription))
    }

    @Test
    fun j48_theDelegatesLocationReachesTheBackendAndATrackingClient() {
        val seen = mutableListOf<JSONObject>()
        val tracker = IO.socket(server).apply {
            on("connect") { emit("addtracker", JSONObject().put("tracker_id", 2).put("user_id", 1)) }
            on("trackorder") { args -> synchronized(seen) { seen.add(args[0] as JSONObject) } }
            connect()
        }
        try {
            startAs("500000001")
            settle("the location at the tracker", 20) {
                moveTo(24.73, 46.7)
                synchronized(seen) { seen.any { it.getDouble("lng") == 46.7 } }
            }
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
            on("connect") { emit("addtracker", JSONObject().put("tracker_id", 1).put("user_id", 2)) }
            on("trackorder") { args -> synchronized(seen) { seen.add(args[0]) } }
            connect()
        }
        try {
            startAs("500000002")
            val end = System.currentTimeMillis() + 3000
            settle("the moves") { moveTo(24.73, 46.7); System.currentTimeMillis() > end }
            assertEquals("24.73", PreferancesHelper(app).getLat())
            assertTrue(synchronized(seen) { seen.isEmpty() })
            assertEquals(24.71, backendUser(2).getDouble("lat"), 1e-9)
        } finally {
            tracker.disconnect()
        }
    }

    // ---- the user's device and the app's start ----

    /** The device reports a fix at lat/lng (a new one each time it moves). */
    private fun moveTo(lat: Double, lng: Double) {
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis()
            elapsedRealtimeNanos = System.nanoTime()
        })
    }

    /** Signed in as the user of [phone] (what the sign-in screens store), the app starts and lands on Home. */
    private fun startAs(phone: String): HomeActivity {
        val user = signIn(phone)
        PreferancesHelper(app).apply {
            setLanguage("en")
            setUserAuthToken(user.getString("token"))
            setUserData(Gson().fromJson(user.toString(), UserData::class.java))
            setLoginStatus(true)
        }
        launch(ActivitySplash::class.java)
        var screen: Activity
        do screen = nextScreen("start screen") while (screen !is HomeActivity)
        return screen
    }

    // ---- screens ----

    private fun nextScreen(from: String): Activity {
        var intent: android.content.Intent? = null
        settle("the next $from") {
            intent = shadowOf(app).nextStartedActivity
            intent != null
        }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Like waitFor, letting the app's clock run too (animations, delays). */
    private fun settle(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun row(list: RecyclerView, position: Int, id: Int) =
        list.getChildAt(position).findViewById<TextView>(id).text.toString()

    private fun clickRow(list: RecyclerView, text: String) {
        settle("a row showing $text") { (0 until list.childCount).any { texts(list.getChildAt(it)).contains(text) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }.performClick()
    }

    private fun pageList(pager: ViewPager, page: Int): RecyclerView? =
        (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(page).view?.findViewById(R.id.recycler)

    // ---- the backend, as the other users ----

    private fun signIn(phone: String) = api("loginWithPhone", null, "phone" to phone).getJSONObject("data")

    /** The client's order (a special one unless a place or store is given), picked up at lat/lng. */
    private fun order(what: String, lat: Double, lng: Double, vararg at: Pair<String, Any>): Int =
        api("createOrder", client, "description" to what, "receive_lat" to lat, "receive_long" to lng,
            "deliver_lat" to 24.71, "deliver_long" to 46.67, "deliver_address" to "Home", "deliver_time" to "1",
            "payment_type" to "cash", *at).getJSONObject("data").getInt("order_id")

    private fun backendUser(id: Int): JSONObject {
        val users = JSONObject(hook("state")).getJSONArray("users")
        return (0 until users.length()).map { users.getJSONObject(it) }.first { it.getInt("id") == id }
    }

    private fun api(path: String, token: String?, vararg fields: Pair<String, Any>): JSONObject {
        val c = URL("$server/api/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        c.outputStream.use { it.write(JSONObject(fields.toMap()).toString().toByteArray()) }
        val answer = JSONObject(c.inputStream.bufferedReader().use { it.readText() })
        assertTrue("$path: $answer", answer.getBoolean("isRequestSuccess"))
        return answer
    }
}
