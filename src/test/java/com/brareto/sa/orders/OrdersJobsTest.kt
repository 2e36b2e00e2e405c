/*
 * End-to-end Robolectric tests of ordering and the client's orders. Each test drives the app's
 * screens from Home through clicks and waits, while the other parties (delegates bidding,
 * delivering and finishing) act through backend calls made with their tokens. Helpers walk the
 * shared paths: a place's order details, the custom order form, the chat assistant, the map
 * picker, and the coupon and rating screens. Backend helpers create orders and move them through
 * bids, acceptance and delivery, and the checks read orders, bids and users back from the backend.
 */
package com.brareto.sa.orders

import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.AppTest
import com.brareto.sa.FCM.MyFirebaseMessagingService
import com.brareto.sa.R
import com.brareto.sa.UIComponent.ChatSystem.Activities.AllShopsActivity
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatPackageActivity
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatPotActivity
import com.brareto.sa.UIComponent.ChatSystem.Controller.ChatSystemAdapter
import com.brareto.sa.UIComponent.Common.Activities.ActivitySaveLocation
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Home.Activities.FinishedOrdersAtivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderLocationActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderSuccessfullyRequestedActivity
import com.brareto.sa.UIComponent.Order.Activities.RatingStoreActivity
import com.brareto.sa.UIComponent.Order.Activities.RatingUserActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

/**
 * J20-J32, ordering and my orders, from the app's start: the seed client (Sara, 500000002) orders; the seed
 * delegate (Ahmed, 500000001) and a second delegate make offers from their own devices (the backend's REST).
 */
@Config(shadows = [OrdersJobsTest.Geocoding::class])
class OrdersJobsTest : AppTest() {

    /** The device's geocoder: every point is on Olaya St, Riyadh. */
    @Implements(Geocoder::class)
    class Geocoding {
        /**
         * Ignores the point and maxResults and always returns one address. Screens show it as the
         * address that j23 and j25 expect to find on the backend.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "Olaya St"); locality = "Riyadh" })
    }

    /**
     * Tokens of the client and the delegate, fetched anew in device() before each test. The phone
     * numbers are in the companion.
     */
    private lateinit var client: String
    private lateinit var delegate: String

    /**
     * Runs before each test. Storage permissions are granted too, so the photo steps can read the
     * gallery file written below.
     */
    @Before
    fun device() {
        // Frames come with the clock, as on a device: otherwise each frame of a running animation (the
        // progress dialog's spots, which some dialogs only hide) would advance the clock to the next one for ever.
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The device's place and a photo in its gallery.
        moveTo(24.7136, 46.6753)
        // The photo file goes into the public Pictures folder, created if needed. Its bytes come
        // from PHOTO.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "order.png").writeBytes(PHOTO)
        // A fresh start of the app: nothing kept in memory from an earlier run.
        Cash.mAddrssesData = null
        Cash.mSettingsModel = null
        Cash.isOrder = false
        Cash.mModelsincard.clear()
        // Backend calls made as each user use these tokens. The app's own session comes from
        // startAs.
        client = token(CLIENT)
        delegate = token(DELEGATE)
    }

    // ---------------------------------------------------------------- ordering (J20-J26)

    @Test
    fun j20_orderFromARegularPlace_withAPhotoAPaymentMethodACouponAndADeliveryPoint() {
        val details = shawarmaOrderDetails()
        details.findViewById<EditText>(R.id.order_details).setText("Two wraps, no onions")
        details.findViewById<View>(R.id.add_order_images).performClick()
        pickPhoto()
        tap(rowWith(details.findViewById(R.id.rv_payment), "Cash"))
        details.findViewById<View>(R.id.copone).performClick()
        coupon(details.supportFragmentManager)
        details.findViewById<View>(R.id.btn_continue).performClick()

        val where = screen("delivery point and time") as AddOrderLocationActivity
        where.findViewById<View>(R.id.btn_send).performClick()
        // Sending before a delivery point is chosen is refused with the error_delever toast.
        assertEquals(app.getString(R.string.error_delever), ShadowToast.getTextOfLatestToast())
        where.findViewById<View>(R.id.rl_delever).performClick()
        // Dragging the map 160 px moves the point away from the device position. The returned
        // lat/lng is what the order must carry.
        val point = pickOnMap("Office", 160f)
        // The chosen name must start one of the form's texts. On failure, all of the form's texts
        // are printed.
        assertTrue(texts(where).toString(), texts(where).any { it.startsWith("Office") })
        // Time option 2 reaches the backend as the string "2".
        choose(where.findViewById(R.id.sp_time), 2)
        where.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(screen("success") is OrderSuccessfullyRequestedActivity)

        // single() requires exactly one order. pl-1 is the searched place's id on the backend.
        val order = backend("orders").single()
        assertEquals("Two wraps, no onions", order.getString("description"))
        assertEquals("pl-1", order.getString("place_id"))
        assertEquals("cash", order.getString("payment_type"))
        assertEquals("WELCOME10", order.getJSONObject("coupon").getString("code"))
        assertEquals(1, order.getJSONArray("images").length())
        assertEquals(point[0], order.getDouble("deliver_lat"), 1e-6)
        assertEquals(point[1], order.getDouble("deliver_long"), 1e-6)
        assertEquals("2", order.getString("deliver_time"))
    }

    @Test
    fun j20_aDoubleTapOnSendUploadsThePhotoOncePerOrder() {
        val details = shawarmaOrderDetails()
        details.findViewById<EditText>(R.id.order_details).setText("Two wraps")
        details.findViewById<View>(R.id.add_order_images).performClick()
        pickPhoto()
        tap(rowWith(details.findViewById(R.id.rv_payment), "Cash"))
        details.findViewById<View>(R.id.btn_continue).performClick()
        val where = screen("delivery point and time")
        where.findViewById<View>(R.id.rl_delever).performClick()
        pickOnMap("Office", 0f)
        choose(where.findViewById(R.id.sp_time), 2)
        // Two sends in a row make two orders. Each order must carry exactly one image, so the
        // photo is neither uploaded twice into one order nor left out of the second.
        tap(where.findViewById(R.id.btn_send))
        tap(where.findViewById(R.id.btn_send))
        waitFor("both sends") { backend("orders").size == 2 }
        assertEquals(listOf(1, 1), backend("orders").map { it.getJSONArray("images").length() })
    }

    @Test
    fun j21_aStoresCartBecomesOneOrderWithItsLinesAndTotal() {
        val home = startAs(CLIENT)
        tap(rowWith(home.findViewById(R.id.rv_cats_places), "Burger House"))
        val store = screen("the store")
        var menu: RecyclerView? = null
        // The menu list may not exist yet, so it is looked up again on each check until its
        // adapter has rows.
        waitFor("the menu") { menu = store.findViewById(R.id.rv_prodacts); (menu?.adapter?.itemCount ?: 0) > 0 }
        tap(rowWith(menu!!, "Fries"))
        waitFor("the product's sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_done) != null }
        // Done on the product sheet adds Fries with its default options and quantity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done).performClick()
        store.findViewById<View>(R.id.fl_card).performClick()
        screen("the cart").findViewById<View>(R.id.mSend).performClick()

        val details = screen("order details")
        // The cart total reaches the order details in the intent: one Fries at 9.0.
        assertEquals(9.0, (details.intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel).price, 1e-9)
        val lines = details.findViewById<EditText>(R.id.order_details).text.toString()
        // The cart lines fill the order text, starting with quantity 1, a tab and the product
        // name.
        assertTrue(lines, lines.startsWith("1\tFries("))
        tap(rowWith(details.findViewById(R.id.rv_payment), "Cash"))
        details.findViewById<View>(R.id.btn_continue).performClick()
        val where = screen("delivery point and time")
        where.findViewById<View>(R.id.rl_delever).performClick()
        pickOnMap("Home", 0f)
        choose(where.findViewById(R.id.sp_time), 1)
        where.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(screen("success") is OrderSuccessfullyRequestedActivity)

        val order = backend("orders").single()
        // The order is tied to store 1. Its description is the prefilled cart text, compared with
        // surrounding whitespace trimmed.
        assertEquals(1, order.getInt("store_id"))
        assertEquals(lines.trim(), order.getString("description").trim())
    }

    @Test
    fun j22_aCustomOrderBetweenTwoPoints() {
        val form = customOrderForm()
        form.findViewById<View>(R.id.rl_recive).performClick()
        // Drags of -160 px and +160 px put the two ends on opposite sides of the device position,
        // so their longitudes must differ.
        val from = pickOnMap("Pharmacy", -160f)
        form.findViewById<View>(R.id.rl_delever).performClick()
        val to = pickOnMap("Home", 160f)
        choose(form.findViewById(R.id.sp_time), 1)
        form.findViewById<EditText>(R.id.order_details).setText("A box of painkillers")
        form.findViewById<View>(R.id.iv_add).performClick()
        pickPhoto()
        form.findViewById<View>(R.id.btn_copone).performClick()
        coupon(form.supportFragmentManager)
        form.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(screen("success") is OrderSuccessfullyRequestedActivity)

        val order = backend("orders").single()
        assertEquals("A box of painkillers", order.getString("description"))
        assertEquals(from[0], order.getDouble("receive_lat"), 1e-6)
        assertEquals(from[1], order.getDouble("receive_long"), 1e-6)
        assertEquals(to[0], order.getDouble("deliver_lat"), 1e-6)
        assertEquals(to[1], order.getDouble("deliver_long"), 1e-6)
        // Confirms that the two drags really gave two different points.
        assertNotEquals(from[1], to[1], 1e-6)
        assertEquals("1", order.getString("deliver_time"))
        assertEquals("cash", order.getString("payment_type"))
        assertEquals(1, order.getJSONArray("images").length())
        assertEquals("WELCOME10", order.getJSONObject("coupon").getString("code"))
    }

    @Test
    fun j22_aDoubleTapOnSendUploadsThePhotoOncePerOrder() {
        val form = customOrderForm()
        form.findViewById<View>(R.id.rl_recive).performClick()
        pickOnMap("Pharmacy", 0f)
        form.findViewById<View>(R.id.rl_delever).performClick()
        pickOnMap("Home", 0f)
        choose(form.findViewById(R.id.sp_time), 1)
        form.findViewById<EditText>(R.id.order_details).setText("Painkillers")
        form.findViewById<View>(R.id.iv_add).performClick()
        pickPhoto()
        // The same double send as in j20, on the custom form: two orders with one image each.
        tap(form.findViewById(R.id.btn_send))
        tap(form.findViewById(R.id.btn_send))
        waitFor("both sends") { backend("orders").size == 2 }
        assertEquals(listOf(1, 1), backend("orders").map { it.getJSONArray("images").length() })
    }

    @Test
    fun j23_aLocationDeniedForGoodIsNotAskedForAgainAndAgain() {
        val form = customOrderForm()
        // Permissions are revoked after the form is open, so only the picker's detect button can
        // ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        form.findViewById<View>(R.id.rl_recive).performClick()
        val picker = screen("the map picker") as ActivitySaveLocation
        picker.findViewById<View>(R.id.btn_detect).performClick()
        // The picker's request is answered below with -1 (PERMISSION_DENIED) for each permission.
        val asked = shadowOf(picker).lastRequestedPermission
        // "Don't ask again": the system answers at once, denied.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        // assertSame: no newer request followed the denial, so the picker did not ask again.
        assertSame(asked, shadowOf(picker).lastRequestedPermission)
    }

    @Test
    fun j23_savedAddresses_pickSaveChooseAgainAndDelete() {
        val form = customOrderForm()
        form.findViewById<View>(R.id.rl_recive).performClick()
        pickOnMap("Work", 0f)
        // The star beside the pickup point saves it. It must be enabled while the point is unsaved
        // and disabled once it is saved.
        val star = form.findViewById<View>(R.id.iv_recive)
        assertTrue(star.isEnabled)
        star.performClick()
        // Dialogs are found by the tag "model" in the form's fragment manager.
        val save = dialog(form.supportFragmentManager)
        save.requireView().findViewById<EditText>(R.id.ed_place_name).setText("My office")
        save.requireView().findViewById<View>(R.id.btn_accept).performClick()
        waitFor("the address saved") { !save.isAdded }
        assertFalse(star.isEnabled)
        // The backend keeps the saved address under the client's record, with its name and the
        // geocoded address.
        val saved = backendUser(CLIENT_ID).getJSONArray("addresses")
        assertEquals(1, saved.length())
        assertEquals("My office", saved.getJSONObject(0).getString("name"))
        assertEquals("Olaya St, Riyadh", saved.getJSONObject(0).getString("address"))

        // Picked again from the saved addresses.
        form.findViewById<View>(R.id.rl_recive).performClick()
        // With a saved address, tapping the pickup row shows the saved list instead of the map
        // picker.
        var list = dialog(form.supportFragmentManager)
        tap(rowWith(list.requireView().findViewById(R.id.recycler), "My office"))
        waitFor("the address chosen") { !list.isAdded }
        assertEquals("My office", form.findViewById<TextView>(R.id.tv_receive_name).text.toString())

        // Deleted.
        form.findViewById<View>(R.id.rl_recive).performClick()
        list = dialog(form.supportFragmentManager)
        // mRemove deletes the address on the backend and from the cached Cash.mAddrssesData list.
        rowWith(list.requireView().findViewById(R.id.recycler), "My office").findViewById<View>(R.id.mRemove).performClick()
        waitFor("the address deleted") { !list.isAdded }
        assertEquals(0, backendUser(CLIENT_ID).getJSONArray("addresses").length())
        assertEquals(0, Cash.mAddrssesData!!.size)
    }

    @Test
    fun j24_aShopOrderThroughTheChatAssistant() {
        val bot = assistant()
        // Started again, then again while its greeting loads: one greeting, one welcome, one question.
        tap(bot.findViewById(R.id.tv_restart_chat))
        tap(bot.findViewById(R.id.tv_restart_chat))
        newest(bot, R.id.btn_add_order)
        assertEquals(3, bot.adapter!!.data.size)
        say(bot, R.id.btn_add_order)
        say(bot, R.id.btn_shops_list)
        val shops = screen("the shops") as AllShopsActivity
        // Picking a shop returns to the assistant through back().
        tap(rowWith(shops.findViewById(R.id.recycler), "Burger House"))
        back()
        say(bot, R.id.btn_add_details)
        details("Two cheeseburgers")
        // tv_change reopens the details sheet with the first text, which is then replaced. The
        // order must carry only the replacement.
        say(bot, R.id.tv_change)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertEquals("Two cheeseburgers", sheet.findViewById<EditText>(R.id.et_order_details).text.toString())
        details("Three cheeseburgers")
        say(bot, R.id.btn_open_map)
        val point = pickOnMap("Home", 120f)
        say(bot, R.id.btn_not_have_copone)
        // The payment list is the newest prompt's rv_payment view, so it is cast to RecyclerView.
        tap(rowWith(newest(bot, R.id.rv_payment) as RecyclerView, "Cash"))
        say(bot, R.id.btn_send_order)
        assertTrue(screen("success") is OrderSuccessfullyRequestedActivity)

        val order = backend("orders").single()
        assertEquals(1, order.getInt("store_id"))
        assertEquals("Three cheeseburgers", order.getString("description"))
        assertEquals("cash", order.getString("payment_type"))
        // The pickup latitude is the store's own, because a shop order is collected from the
        // store.
        val store = backend("stores").first { it.getInt("id") == 1 }
        assertEquals(store.getDouble("lat"), order.getDouble("receive_lat"), 1e-6)
        assertEquals(point[0], order.getDouble("deliver_lat"), 1e-6)
        assertEquals(point[1], order.getDouble("deliver_long"), 1e-6)
    }

    @Test
    fun j25_aPackageFromAToBThroughTheChatAssistant() {
        val bot = assistant()
        say(bot, R.id.btn_send_package)
        say(bot, R.id.btn_share_map)
        val ends = screen("the package's ends") as ChatPackageActivity
        val done = ends.findViewById<View>(R.id.btn_done)
        ends.findViewById<View>(R.id.rl_recive).performClick()
        val from = pickOnMap("Shop", -150f)
        // Done stays disabled until both ends are picked.
        assertFalse(done.isEnabled)
        ends.findViewById<View>(R.id.rl_delever).performClick()
        val to = pickOnMap("Friend", 150f)
        assertTrue(done.isEnabled)
        done.performClick()
        back()
        // The shared place's map shows the device's place.
        val shared = bot.findViewById<RecyclerView>(R.id.recycler).findContainingViewHolder(newest(bot, R.id.map_share_location))
        val device = PreferancesHelper(app)
        assertEquals(LatLng(device.getLat().toDouble(), device.getLang().toDouble()),
            (shared as ChatSystemAdapter.ChatShareLocationHolder).mGoogleMap!!.cameraPosition.target)
        say(bot, R.id.btn_add_details)
        details("A charger for Omar")
        say(bot, R.id.btn_not_have_copone)
        tap(rowWith(newest(bot, R.id.rv_payment) as RecyclerView, "Cash"))
        say(bot, R.id.btn_send_order)
        assertTrue(screen("success") is OrderSuccessfullyRequestedActivity)

        val order = backend("orders").single()
        assertEquals("A charger for Omar", order.getString("description"))
        // store_id 0: a package order has no store.
        assertEquals(0, order.getInt("store_id"))
        assertEquals(from[0], order.getDouble("receive_lat"), 1e-6)
        assertEquals(from[1], order.getDouble("receive_long"), 1e-6)
        assertEquals(to[0], order.getDouble("deliver_lat"), 1e-6)
        assertEquals(to[1], order.getDouble("deliver_long"), 1e-6)
        // The delivery address is the one from the Geocoding shadow.
        assertEquals("Olaya St, Riyadh", order.getString("deliver_address"))
    }

    @Test
    fun j26_trackOrderOnTheSuccessScreenOpensMyOrders() {
        // The order is made through the backend, so only the success screen's button is tested
        // here.
        order("A bag of rice")
        signIn(CLIENT)
        // The screen every ordering flow above ends on.
        screens.add(Robolectric.buildActivity(OrderSuccessfullyRequestedActivity::class.java).setup())
        // order_track opens Home with MyOrdersFragment in container. Its one row must hold the
        // order's text.
        screens.last().get().findViewById<View>(R.id.order_track).performClick()
        val home = screen("home") as HomeActivity
        var list: RecyclerView? = null
        waitFor("my orders") { list = (shownTab(home) as? MyOrdersFragment)?.view?.findViewById(R.id.recycler); list != null }
        assertTrue(rowTexts(list!!, 1).single().contains("A bag of rice"))
    }

    // ---------------------------------------------------------------- my orders and offers (J27-J32)

    @Test
    fun j27_activeOrdersShowTheirStatus() {
        // Three orders in three states: no bids, two bids, and one agreed bid.
        order("A pizza")
        val offered = order("Two coffees")
        bid(delegate, offered, 15)
        bid(secondDelegate(), offered, 20)
        agree(bid(delegate, order("Some medicine"), 12))

        // rowTexts waits for exactly three rows. Each status is then read from the row that
        // contains the order's text.
        val rows = rowTexts(myOrdersList(startAs(CLIENT)), 3)
        fun status(of: String) = rows.first { it.contains(of) }
        assertTrue(status("Some medicine").contains(app.getString(R.string.state_inprogress)))
        // The offers label is the newoffers string, a space, the count, then the offer string.
        assertTrue(status("Two coffees").contains(app.getString(R.string.newoffers) + " 2" + app.getString(R.string.offer)))
        assertTrue(status("A pizza").contains(app.getString(R.string.state_offer)))
    }

    @Test
    fun j27_anOrderThatEndsLeavesTheActiveOrders() {
        val id = order("A pizza")
        val home = startAs(CLIENT)
        val list = myOrdersList(home)
        // Here rowTexts only waits for the single row to load.
        rowTexts(list, 1)
        home.findViewById<View>(R.id.iv_finished__orders).performClick()
        screen("past orders")
        // The order ends while past orders is on top. When Home comes back, its active list must
        // reload to empty.
        finish(id)
        back()
        waitFor("the active orders reloaded") { list.adapter?.itemCount == 0 }
    }

    @Test
    fun j28_acceptingAnOfferOpensItsChat_rejectingOneRemovesIt() {
        val id = order("Two coffees")
        val cheap = bid(delegate, id, 15)
        val dear = bid(secondDelegate(), id, 20)
        val list = myOrdersList(startAs(CLIENT))
        rowTexts(list, 1)
        tap(list.getChildAt(0))
        val offers = screen("the offers") as AllOffersActivityActivtiy
        val bids = offers.findViewById<RecyclerView>(R.id.recycler)
        // Rows are found by price text: 15.0 is the first delegate's bid and 20.0 is the second
        // delegate's.
        rowWith(bids, "15.0").findViewById<View>(R.id.tv_reject).performClick()
        waitFor("the offer removed") { bids.childCount == 1 }
        // Rejecting a bid marks it refused on the backend.
        assertEquals("refused", backend("bids").first { it.getInt("id") == cheap }.getString("status"))

        // The row shown first now, which was the second one loaded.
        rowWith(bids, "20.0").findViewById<View>(R.id.tv_accept).performClick()
        val chat = screen("the order's chat") as ChatOrderActivity
        val order = backend("orders").single()
        assertEquals("inprogress", order.getString("status"))
        assertEquals("accepted", backend("bids").first { it.getInt("id") == dear }.getString("status"))
        // The chat screen receives the order's conversation id as the string extra "model".
        assertEquals(order.getInt("conversation_id").toString(), chat.intent.getStringExtra("model"))
    }

    @Test
    fun j29_theSingleOfferDialogAcceptsRejectsAndOpensAllOffers() {
        val first = order("Bread")
        bid(delegate, first, 10)
        val second = order("Milk")
        val milk = bid(delegate, second, 11)
        val home = startAs(CLIENT)
        val list = tab(home, R.id.l_item_notification, NotificationsFragment::class.java)
        // One notification row per bid, so two rows.
        rowTexts(list, 2)
        // Each tap opens a DialogFragment in the notifications tab's child fragment manager. The
        // wait lasts until the delegate's name is filled in, which shows the offer has loaded.
        fun offer(order: Int): DialogFragment {
            tap(rowWith(list, "#$order:"))
            val shown = dialog(shownTab(home)!!.childFragmentManager)
            waitFor("the offer's details") { shown.view?.findViewById<TextView>(R.id.delever_name)?.text?.isNotEmpty() == true }
            return shown
        }

        offer(second).requireView().findViewById<View>(R.id.btn_view_offers).performClick()
        val all = screen("all offers") as AllOffersActivityActivtiy
        // All offers gets the order id as the string extra "model".
        assertEquals(second.toString(), all.intent.getStringExtra("model"))
        back()

        offer(second).requireView().findViewById<View>(R.id.tv_reject).performClick()
        waitFor("the offer refused") { backend("bids").first { it.getInt("id") == milk }.getString("status") == "refused" }

        offer(first).requireView().findViewById<View>(R.id.tv_accept).performClick()
        assertTrue(screen("the order's chat") is ChatOrderActivity)
        assertEquals("inprogress", backend("orders").first { it.getInt("id") == first }.getString("status"))
    }

    @Test
    fun j30_cancellingAnOpenOrderWithoutOffers() {
        // A store order, so the cancel dialog shows the store's name.
        val id = order("A cake", "store_id" to 1)
        val home = startAs(CLIENT)
        val list = myOrdersList(home)
        rowTexts(list, 1)
        tap(list.getChildAt(0))
        val orders = shownTab(home) as MyOrdersFragment
        // The dialog is two levels down: in the child fragment manager of the orders tab's first
        // child fragment.
        val ask = dialog(orders.childFragmentManager.fragments.first().childFragmentManager)
        assertTrue(texts(ask.requireView()).contains("Burger House"))
        ask.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("the order cancelled") { !ask.isAdded }
        // Confirming cancels the order, which the backend marks closed.
        assertEquals("closed", backend("orders").first { it.getInt("id") == id }.getString("status"))
    }

    @Test
    fun j31_pastOrders() {
        // One order is cancelled and one finished, so past orders must show two rows, each with
        // its status.
        api("cancelOrder", client, "order_id" to order("An old cake"), "reason_id" to 1)
        finish(order("Fresh juice"))
        val home = startAs(CLIENT)
        myOrdersList(home)
        home.findViewById<View>(R.id.iv_finished__orders).performClick()
        val past = screen("past orders") as FinishedOrdersAtivity
        var list: RecyclerView? = null
        waitFor("the past orders") { list = past.findViewById(R.id.recycler); list != null }
        val rows = rowTexts(list!!, 2)
        assertTrue(rows.toString(), rows.any { it.contains("Fresh juice") && it.contains("finished") })
        assertTrue(rows.toString(), rows.any { it.contains("An old cake") && it.contains("closed") })
    }

    @Test
    fun j32_ratingTheDelegateThenTheStoreAfterTheOrderEnds() {
        val id = order("Two burgers", "store_id" to 1)
        agree(bid(delegate, id, 15))
        val home = startAs(CLIENT)
        val list = myOrdersList(home)
        rowTexts(list, 1)
        tap(list.getChildAt(0))
        val chat = screen("the order's chat") as ChatOrderActivity
        // Waits for the chat to load its conversation before the order ends.
        waitFor("the conversation") { chat.adapter != null }
        // taken = true: the bid was already agreed above, so finish skips bidding.
        finish(id, taken = true)
        // The push the backend sends the client when the order ends, on the client's device.
        val push = backendUser(CLIENT_ID).getJSONArray("notifications").getJSONObject(0)
        assertEquals("finishOrder", push.getString("key"))
        // The messaging service is started and given the same fields as the backend's
        // notification, as a push would carry them. It must then open the screen for rating the
        // delegate.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("app").addData("key", "finishOrder").addData("order_id", "$id")
                .addData("conversation_id", push.getString("conversation_id"))
                .addData("message_en", push.getString("text")).addData("message_ar", push.getString("text")).build())

        val rateDelegate = screen("rating the delegate") as RatingUserActivity
        assertTrue(texts(rateDelegate).contains("Ahmed Delegate"))
        // Rating the delegate leads to rating the store, and rating the store leads to Home.
        rate(rateDelegate, 4f, "Fast and kind")
        val rateStore = screen("rating the store") as RatingStoreActivity
        assertTrue(texts(rateStore).contains("Burger House"))
        rate(rateStore, 5f, "Hot and fresh")
        assertTrue(screen("home") is HomeActivity)

        // The delegate's review is its first one. The store's is its last, after the reviews it
        // already had.
        val review = backendUser(DELEGATE_ID).getJSONArray("reviews").getJSONObject(0)
        assertEquals(4, review.getInt("rate"))
        assertEquals("Fast and kind", review.getString("comment"))
        val storeReviews = backend("stores").first { it.getInt("id") == 1 }.getJSONArray("reviews")
        val last = storeReviews.getJSONObject(storeReviews.length() - 1)
        assertEquals(5, last.getInt("rate"))
        assertEquals("Hot and fresh", last.getString("comment"))
    }

    // ---------------------------------------------------------------- the app's screens

    /** From Home, the regular place found by searching "Shawarma", to its order's details. */
    private fun shawarmaOrderDetails(): AddOrderDetailsActivity {
        val home = startAs(CLIENT)
        home.findViewById<View>(R.id.et_search).performClick()
        val search = screen("search")
        search.findViewById<android.widget.SearchView>(R.id.search).setQuery("Shawarma", true)
        tap(rowWith(search.findViewById(R.id.recycler), "Shawarma Corner"))
        val place = screen("the place")
        // The add button must be shown and the place's name on screen before the tap, because the
        // place page fills in after it loads.
        waitFor("the place's details") { place.findViewById<View>(R.id.add_order)?.isShown == true && texts(place).contains("Shawarma Corner") }
        place.findViewById<View>(R.id.add_order).performClick()
        return screen("order details") as AddOrderDetailsActivity
    }

    /** Home's "deliver anything" slider opens the custom order form. */
    private fun customOrderForm(): AddOrderActivity {
        val home = startAs(CLIENT)
        var sliders: RecyclerView? = null
        waitFor("the sliders") { sliders = home.findViewById(R.id.rv_cats_places); (sliders?.adapter?.itemCount ?: 0) > 0 }
        // Scrolls to the end of the list first, so the row being looked for is laid out.
        sliders!!.scrollToPosition(sliders!!.adapter!!.itemCount - 1)
        tap(rowWith(sliders!!, "Deliver anything"))
        return screen("the custom order") as AddOrderActivity
    }

    /** The chat assistant, from Home's button, once it offers the kinds of order. */
    private fun assistant(): ChatPotActivity {
        val home = startAs(CLIENT)
        home.findViewById<View>(R.id.fab).performClick()
        val bot = screen("the assistant") as ChatPotActivity
        // Waits until some row offers btn_add_order, the assistant's first question.
        waitFor("the assistant's first question") { last(bot, R.id.btn_add_order) != null }
        return bot
    }

    /** Taps the newest prompt's button [id] in the assistant, then lets it answer. */
    private fun say(bot: ChatPotActivity, id: Int) = tap(newest(bot, id))

    /** The view [id] of the assistant's newest prompt, once it has asked. */
    private fun newest(bot: ChatPotActivity, id: Int): View {
        // While the newest item is a loading message, the assistant has not answered yet. Waiting
        // past it keeps a tap from landing on a button of the previous prompt.
        waitFor("the assistant's prompt") { bot.adapter?.data?.lastOrNull()?.type != Constant.ChaSystemKeys.messageLoading && last(bot, id) != null }
        return last(bot, id)!!
    }

    /** The newest view [id] in the assistant's conversation. */
    private fun last(bot: ChatPotActivity, id: Int): View? {
        // Scrolls to the end, then takes the view from the row with the highest adapter position
        // that has it. Child order alone can differ from adapter order once rows are recycled.
        val list = bot.findViewById<RecyclerView>(R.id.recycler)
        list.adapter?.let { list.scrollToPosition(it.itemCount - 1) }
        return (list.childCount - 1 downTo 0).map { list.getChildAt(it) }
            .sortedByDescending { list.getChildAdapterPosition(it) }.firstNotNullOfOrNull { it.findViewById<View>(id) }
    }

    /** The assistant's details sheet: types [text] and is done. */
    private fun details(text: String) {
        // The sheet is the latest dialog. Its closing shows the text was taken.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_order_details).setText(text)
        sheet.findViewById<View>(R.id.btn_done).performClick()
        waitFor("the details sent") { !sheet.isShowing }
    }

    /** The coupon dialog shown through [fragments]: the seed coupon, accepted. */
    private fun coupon(fragments: FragmentManager) {
        // The dialog is no longer added once the code is accepted.
        val coupon = dialog(fragments)
        coupon.requireView().findViewById<TextInputLayout>(R.id.comment).editText!!.setText("WELCOME10")
        coupon.requireView().findViewById<View>(R.id.btn_accept).performClick()
        waitFor("the coupon accepted") { !coupon.isAdded }
    }

    /** Stars and a comment on a rating screen, then its confirm button. */
    private fun rate(screen: Activity, stars: Float, comment: String) {
        // The screen's first Button, found by searching its view tree, is the one clicked to
        // confirm.
        screen.findViewById<RatingBar>(R.id.rb_client).rating = stars
        screen.findViewById<EditText>(R.id.ed_details).setText(comment)
        find(screen.window.decorView, Button::class.java)!!.performClick()
    }

    /** My orders, from Home's bottom bar: the active orders' list. */
    private fun myOrdersList(home: HomeActivity): RecyclerView = tab(home, R.id.l_item_order, MyOrdersFragment::class.java)

    /** A tab of Home's bottom bar: its list once shown. */
    private fun tab(home: HomeActivity, item: Int, shows: Class<*>): RecyclerView {
        // Clicks the bottom item. The list is ready once the container's fragment is of type shows
        // and its recycler has an adapter.
        home.findViewById<View>(item).performClick()
        var list: RecyclerView? = null
        waitFor("the tab") { list = shownTab(home)?.takeIf { shows.isInstance(it) }?.view?.findViewById(R.id.recycler); list?.adapter != null }
        return list!!
    }

    /**
     * The fragment currently in Home's container, or null if there is none.
     */
    private fun shownTab(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.container)

    /** On the map picker: drags the map by [dx] px (0: the device's place stays the point), names it and approves. */
    private fun pickOnMap(name: String, dx: Float): DoubleArray {
        val picker = screen("the map picker") as ActivitySaveLocation
        // Waits for the geocoded address, so the picker has a point before anything moves.
        waitFor("the point's address") { picker.findViewById<TextView>(R.id.tv_address).text.isNotEmpty() }
        if (dx != 0f) {
            // A horizontal drag from the map's centre: down, a move halfway, a move all the way,
            // then up, 50 ms apart.
            val map = (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).requireView()
            val x = map.width / 2f
            val y = map.height / 2f
            for ((t, a, at) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, x), Triple(50L, MotionEvent.ACTION_MOVE, x + dx / 2),
                    Triple(100L, MotionEvent.ACTION_MOVE, x + dx), Triple(150L, MotionEvent.ACTION_UP, x + dx)))
                map.dispatchTouchEvent(MotionEvent.obtain(0, t, a, at, y, 0))
            waitFor("the map moved") { true }
        }
        picker.findViewById<EditText>(R.id.ed_place_name).setText(name)
        picker.findViewById<View>(R.id.btn_approve_location).performClick()
        // The point comes from the result intent's lat and lng extras, which are 0.0 if missing.
        val result = shadowOf(picker).resultIntent
        assertTrue(picker.isFinishing)
        // back() leaves the finished picker for the screen below it.
        back()
        return doubleArrayOf(result.getDoubleExtra("lat", 0.0), result.getDoubleExtra("lng", 0.0))
    }

    /** The dialog shown through [fragments]. */
    private fun dialog(fragments: FragmentManager): DialogFragment {
        var shown: DialogFragment? = null
        // Dialogs here are found by the tag "model". The view must exist before their buttons are
        // used.
        waitFor("the dialog") { shown = fragments.findFragmentByTag("model") as DialogFragment?; shown?.view != null }
        return shown!!
    }

    /** Waits until [list] shows [count] rows; returns each row's texts joined. */
    private fun rowTexts(list: RecyclerView, count: Int): List<String> {
        // Needs the exact count. Each row is then scrolled to and its holder awaited, because only
        // laid-out rows have views.
        waitFor("$count rows") { list.adapter?.itemCount == count }
        return (0 until count).map { at ->
            list.scrollToPosition(at)
            waitFor("row $at") { list.findViewHolderForAdapterPosition(at) != null }
            texts(list.findViewHolderForAdapterPosition(at)!!.itemView).joinToString(" ")
        }
    }

    /** The row of [list] showing [text], scrolled to. */
    private fun rowWith(list: RecyclerView, text: String): View {
        var row: View? = null
        var at = 0
        waitFor("a row with $text") {
            // A row the list is still rebinding (after a reload) has no position yet: a tap on it would get none.
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { r -> list.getChildAdapterPosition(r) != RecyclerView.NO_POSITION && texts(r).any { it.contains(text) } }
            // While no row matches, each check scrolls one step further, wrapping around the item
            // count. With 5 items, the checks scroll to 0, 1, 2, 3, 4, 0, and so on.
            list.adapter?.itemCount?.takeIf { row == null && it > 0 }?.let { list.scrollToPosition(at++ % it) }
            row != null
        }
        return row!!
    }

    /**
     * Picks [position] in [spinner] as its list does on a device; Robolectric's setSelection calls the listener
     * at once, without the chosen row's view.
     */
    private fun choose(spinner: Spinner, position: Int) {
        // Sets the next selected position through AdapterView's private method, then requests
        // layout so the spinner takes it with the chosen row's view.
        AdapterView::class.java.getDeclaredMethod("setNextSelectedPositionInt", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(spinner, position)
        spinner.requestLayout()
        // Done once the chosen row's view is the spinner's child and the position matches.
        waitFor("the choice") { spinner.selectedView != null && spinner.getChildAt(0) == spinner.selectedView && spinner.selectedItemPosition == position }
    }

    /**
     * The always-true waitFor checks nothing; it lets the click's queued work run before the next
     * step.
     */
    private fun tap(view: View) {
        view.performClick()
        waitFor("the tap") { true }
    }

    // ---------------------------------------------------------------- the others' devices and the backend

    /** A second delegate, signed in on a device of its own; returns its token. */
    private fun secondDelegate(): String {
        // The token is fetched before the hook. The hook then sends the user's JSON with delegate
        // "true" and a name for this phone, so the account can bid.
        val token = token(SECOND)
        hook("user", JSONObject().put("phone", SECOND).put("delegate", "true").put("name", "Omar Delegate").toString())
        return token
    }

    /** An order the client made (its screens are tested above); returns its id. */
    private fun order(what: String, vararg more: Pair<String, Any>): Int =
        api("createOrder", client, "description" to what, "receive_address" to "Bean Cafe", "receive_lat" to 24.716,
            "receive_long" to 46.677, "deliver_address" to "Home", "deliver_lat" to 24.71, "deliver_long" to 46.67,
            "deliver_time" to "1", "payment_type" to "cash", *more).getJSONObject("data").getInt("order_id")

    /**
     * The backend returns the new bid's id in the msg string, converted here to an Int.
     */
    private fun bid(token: String, order: Int, price: Int) =
        api("applyBid", token, "order_id" to order, "price" to price, "lat" to 24.715, "long" to 46.676).getJSONObject("data").getString("msg").toInt()

    /**
     * Accepts the bid as the client.
     */
    private fun agree(bid: Int) = api("agreeBid", client, "bid_id" to bid, "action" to "agree")

    /** The delegate delivers [order] and is paid in cash: the order ends. */
    private fun finish(order: Int, taken: Boolean = false) {
        // Unless the order is already taken, the delegate bids 15 and the client agrees. The
        // delegate then reports reaching the store and uploads an invoice of 40.
        if (!taken) agree(bid(delegate, order, 15))
        api("reachedStore", delegate, "order_id" to order)
        upload(delegate, "createInvoice?amount=40&order_price=40&order_id=$order", "image")
        // The delegate's remaining steps, in order, end with finishOrder.
        for (step in listOf("gotTheOrder", "reachedLocation", "gotCash", "finishOrder")) api(step, delegate, "order_id" to order)
    }

    /**
     * Phone numbers of the three accounts, and the backend ids of the delegate's and the client's
     * records.
     */
    companion object {
        const val DELEGATE = "500000001"
        const val CLIENT = "500000002"
        const val SECOND = "500000077"
        const val DELEGATE_ID = 1
        const val CLIENT_ID = 2
        /**
         * Read once from the test resources. The class fails to load if the file is missing.
         */
        val PHOTO: ByteArray = OrdersJobsTest::class.java.getResourceAsStream("/orders-photo.png")!!.readBytes()
    }
}
