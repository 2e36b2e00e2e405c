/*
 * End-to-end Robolectric tests of the home and browsing screens. Each test signs in with startAs,
 * clicks real views, and uses waitFor until lists, dialogs or backend records reach the expected
 * state. A screen opened by a click is taken from the application's queue of started intents
 * (next, nextController) and built with Robolectric, so a test moves from screen to screen as a
 * user would. The helpers at the end find rows by their text, switch Home's bottom tabs, pick up
 * the dialog being shown and read review votes back from the backend.
 */
package com.brareto.sa.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.sa.AppTest
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Home.Fragments.FragmentMain
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Home.Fragments.ProfileFragment
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityBranches
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.CardActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.PlaceCommentsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.GooglePlaceFragment
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.SpecialStoreFragment
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.local.Cash
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import dmax.dialog.SpotsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J9-J19: home and browsing, from the app's start, signed in as a seed user, against the stand-in backend. */
class HomeJobsTest : AppTest() {

    /**
     * Phone number passed to startAs and token. The tests read this account's backend record as
     * backendUser(2).
     */
    private val client = "500000002"
    /**
     * The tests sign in with this account to receive notifications about the client's orders. Its
     * backend record is read as backendUser(1).
     */
    private val delegate = "500000001"

    /**
     * Runs before each test. Location access and the device position are set before any screen
     * starts. The cart and the branch list are statics that outlive a test, so they are reset
     * here; otherwise a test would start with another test's cart lines or branches.
     */
    @Before
    fun device() {
        // Frames come with the clock, as on a device: otherwise each frame of a running animation (the
        // progress dialog's spots, which some dialogs only hide) would advance the clock to the next one for ever.
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        moveTo(24.71, 46.67)
        // j13 counts on an empty cart: after two products are added, the counter must read exactly
        // 2.
        Cash.mModelsincard.clear()
        ActivityBranches.mPlaceBranches = null
    }

    @Test
    fun j09_homeFeedShowsSliderAdsAndCategories_closingTheAdTellsTheBackend() {
        val home = startAs(client)
        val cats = home.findViewById<RecyclerView>(R.id.recycler)
        // rows(cats) reads the first text of each laid-out row, so this waits until exactly these
        // four categories are on screen, in this order.
        waitFor("the categories") { rows(cats) == listOf("Restaurants", "Groceries", "Pharmacies", "Cafes") }
        // Only the two named places are kept before the comparison, so other entries in this list
        // don't matter. The two must still appear in this order.
        assertEquals(listOf("Burger House", "Pharma Plus"), rows(home.findViewById(R.id.rv_cats_places)).filter { it in setOf("Burger House", "Pharma Plus") })
        val slider = home.findViewById<ViewGroup>(R.id.sliderView)
        assertEquals(View.VISIBLE, slider.visibility)
        // The slide count is read from the single ViewPager among the slider's direct children;
        // single() fails if there is none or more than one.
        assertEquals(2, (0 until slider.childCount).map { slider.getChildAt(it) }.filterIsInstance<ViewPager>().single().adapter!!.count)
        assertEquals("Free delivery on pharmacy orders this week", home.findViewById<TextView>(R.id.ad_txt).text.toString())

        // The card is checked right after the click, so it must hide without waiting for the
        // backend. The backend must then hold the closed ad's id in the client's closedAds array.
        home.findViewById<View>(R.id.close_btn).performClick()
        assertEquals(View.GONE, home.findViewById<View>(R.id.relative_card).visibility)
        waitFor("the backend to know") { backendUser(2).getJSONArray("closedAds").toString() == "[3]" }
    }

    @Test
    fun j09_backOnATabGoesHome_backOnHomeLeaves() {
        val home = startAs(client)
        shadowOf(home).setIsTaskRoot(false) // opened above another screen, as a notification's tap does
        tab<NotificationsFragment>(home, R.id.l_item_notification)
        // Back on a tab other than home returns to FragmentMain and reselects the home item
        // instead of leaving.
        home.onBackPressed()
        waitFor("home") { home.supportFragmentManager.findFragmentById(R.id.container) is FragmentMain }
        assertEquals(R.id.l_item_home, home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        // A second back, now on home, finishes the activity even though it is not the task root.
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun j10_aCategoryListsPlacesNearestFirstAndPagesOn() {
        val home = startAs(client)
        clickRow(home.findViewById(R.id.recycler), "Restaurants")
        val places = next("places") as PlacesAtivity
        val list = places.findViewById<RecyclerView>(R.id.recycler)
        // The first page has 15 rows, and the order is only checked once the list has all of them.
        waitFor("the first page") { list.adapter!!.itemCount == 15 }
        // Special stores are left out of the order check. A distance string such as "1.2 km"
        // becomes 1.2 once the " km" suffix is removed.
        val first = places.models!!.filter { !it.isSpecialStore() }.map { it.distance.removeSuffix(" km").toDouble() }
        // Nearest first: the distance list must equal its own sorted copy.
        assertEquals(first.sorted(), first)

        // Scrolling to the last row of the first page must load the next page, which adds two rows
        // (15 to 17).
        list.scrollToPosition(14)
        waitFor("the next page") { list.adapter!!.itemCount == 17 }
        // Every row past the first 15 must be no nearer than the last row of page one, so
        // nearest-first holds across pages.
        val more = places.models!!.drop(15).map { it.distance.removeSuffix(" km").toDouble() }
        assertTrue(more.all { it >= first.last() })
    }

    @Test
    fun j11_searchFindsAStoreByPartOfItsName_anEmptyQueryGivesTheMessage() {
        val home = startAs(client)
        home.findViewById<EditText>(R.id.et_search).performClick()
        val search = next("search") as SearchActivity
        // An empty query submitted directly gets the cheack_place toast and no search.
        search.onQueryTextSubmit("")
        assertEquals(search.getString(R.string.cheack_place), ShadowToast.getTextOfLatestToast())

        // Passing true to setQuery submits the partial text. The single result must be the store
        // whose name contains it.
        search.findViewById<SearchView>(R.id.search).setQuery("pizz", true)
        val list = search.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the result") { rows(list, R.id.tv_name) == listOf("Pizza Town") }
    }

    @Test
    fun j12_aRegularPlacesDetailsOnItsMapAndSharingIt() {
        val place = openRestaurant("Pizza Town") as ActivityPlace
        waitFor("the place") { place.findViewById<TextView>(R.id.title_text).text.toString() == "Pizza Town" }
        var info: GooglePlaceFragment? = null
        // The card fragment can be attached after the title shows, so it is looked up again on
        // every check until its address text appears.
        waitFor("the place's card") {
            info = place.supportFragmentManager.findFragmentById(R.id.make_order_frame) as? GooglePlaceFragment
            info?.view?.findViewById<TextView>(R.id.addresse)?.text.toString() == "Tahlia St, Riyadh"
        }
        // googleMap must already be set when the address shows. Its camera target is checked
        // against a small box whose lower corner is the device position set in device().
        val target = info!!.googleMap!!.cameraPosition.target
        assertTrue(target.latitude in 24.71..24.716 && target.longitude in 46.67..46.679)

        // Sharing goes through a chooser, so the real share intent is the chooser's EXTRA_INTENT.
        // Its text is the name, the address and the link, one per line.
        place.findViewById<View>(R.id.iv_share).performClick()
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Pizza Town\nTahlia St, Riyadh\nhttps://example.com/pizza", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun j12_thePlaceTurnedWithTheDevice_showsItsCardAgain() {
        val home = startAs(client)
        clickRow(home.findViewById(R.id.recycler), "Restaurants")
        clickRow(next("places").findViewById(R.id.recycler), "Pizza Town")
        val place = nextController("Pizza Town")
        // Takes the activity as a parameter, so the same check works on the first instance and on
        // the rebuilt one.
        val card = { a: Activity -> ((a as ActivityPlace).supportFragmentManager.findFragmentById(R.id.make_order_frame) as? GooglePlaceFragment)
            ?.view?.findViewById<TextView>(R.id.addresse)?.text.toString() }
        waitFor("the place's card") { card(place.get()) == "Tahlia St, Riyadh" }
        // The device turns: the system keeps the screen's state, destroys it and makes it again from that state.
        val state = Bundle()
        place.pause().stop().saveInstanceState(state).destroy()
        // The new instance is built from the old one's intent so it gets the same extras, and
        // setup(state) gives it the saved Bundle. The card must come back from that state.
        val turned = Robolectric.buildActivity(ActivityPlace::class.java, place.get().intent).setup(state).get()
        waitFor("the place's card again") { card(turned) == "Tahlia St, Riyadh" }
    }

    @Test
    fun j13_optionsAndQuantityBuildACartWithTheRightTotal_linesChangeOrGo() {
        val store = openBurgerHouse().get()
        val products = store.findViewById<RecyclerView>(R.id.rv_prodacts)
        // Tapping a product opens its options sheet, a dialog that holds btn_done.
        clickRow(products, "Classic Burger")
        var sheet = dialogWith(R.id.btn_done)
        // Two options are ticked through their ch_add check boxes, and iv_pluse raises the
        // quantity before done adds the line.
        clickRow(sheet.findViewById(R.id.add_recycler), "Garlic", R.id.ch_add)
        clickRow(sheet.findViewById(R.id.add_recycler), "Ketchup", R.id.ch_add)
        sheet.findViewById<View>(R.id.iv_pluse).performClick()
        sheet.findViewById<View>(R.id.btn_done).performClick()
        clickRow(products, "Fries")
        sheet = dialogWith(R.id.btn_done)
        sheet.findViewById<View>(R.id.btn_done).performClick()
        // The counter counts lines, not units: two products give 2, although the burger's quantity
        // was raised.
        assertEquals("2", store.findViewById<TextView>(R.id.tv_card_counter).text.toString())

        store.findViewById<View>(R.id.fl_card).performClick()
        val cart = next("the cart") as CardActivity
        val lines = cart.findViewById<RecyclerView>(R.id.recycler)
        // tv_price shows each line's total. The burger line, with its options and quantity, is
        // 52.0 and Fries is 9.0.
        waitFor("the cart lines") { rows(lines, R.id.tv_price) == listOf("52.0", "9.0") }
        assertTrue(rows(lines, R.id.tv_dist)[0].let { "Ketchup" in it && "Garlic" in it })
        // The plus on the Fries line doubles its total from 9.0 to 18.0 (2 x 9.0).
        lines.getChildAt(1).findViewById<View>(R.id.iv_pluse).performClick()
        waitFor("the changed line") { rows(lines, R.id.tv_price) == listOf("52.0", "18.0") }
        // Removing the first line leaves only the Fries line.
        lines.getChildAt(0).findViewById<View>(R.id.iv_remove).performClick()
        waitFor("the line to go") { rows(lines, R.id.tv_name) == listOf("Fries") }

        // Send starts the next screen with a PlaceGoogleModel under PassingKeys.MODEL. Its price
        // is the cart total (18.0 after the changes above), and its details start with the
        // quantity, a tab and the product name.
        cart.findViewById<View>(R.id.mSend).performClick()
        val order = shadowOf(app).nextStartedActivity.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel
        assertEquals(18.0, order.price, 0.001)
        assertTrue(order.details, order.details.startsWith("2\tFries("))
        // Sent again (back from the order's details): the same total.
        cart.findViewById<View>(R.id.mSend).performClick()
        assertEquals(18.0, (shadowOf(app).nextStartedActivity.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel).price, 0.001)
    }

    @Test
    fun j14_switchingBranchReloadsTheStore() {
        val controller = openBurgerHouse()
        val store = controller.get()
        // This starts the branch screen for a result. Its intent is taken from the
        // started-activity queue and built separately, outside the store.
        store.findViewById<View>(R.id.tv_change_addresse).performClick()
        val request = shadowOf(app).nextStartedActivity
        val branches = Robolectric.buildActivity(ActivityBranches::class.java, request).setup().get()
        branches.findViewById<View>(R.id.btn_list).performClick()
        clickRow(branches.findViewById(R.id.recycler), "Olaya St, Riyadh")
        // Picking a branch row sets the result and finishes the branch screen.
        assertTrue(branches.isFinishing)

        // The branch activity was built outside the store, so its result is delivered to the store
        // by hand with the original request. Pause then resume lets the store act on it as it
        // would on returning.
        shadowOf(store).receiveResult(request, Activity.RESULT_OK, shadowOf(branches).resultIntent)
        controller.pause().resume()
        waitFor("the branch") {
            // The store page is a SpecialStoreFragment in make_order_frame. It must reload for the
            // chosen branch, which has store id 101, and show that branch's address.
            val page = (store as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.make_order_frame) as? SpecialStoreFragment
            page?.mPlace?.store?.id == 101 && page.view?.findViewById<TextView>(R.id.tv_place_addresse)?.text.toString() == "Olaya St, Riyadh"
        }
    }

    @Test
    fun j15_aStoresOpeningHours() {
        val store = openBurgerHouse().get()
        store.findViewById<View>(R.id.tv_show_times).performClick()
        // The hours show in a dialog whose list has one row per weekday, seven in all.
        val days = dialogWith(R.id.recycler).findViewById<RecyclerView>(R.id.recycler)
        waitFor("the hours") { rows(days).size == 7 }
        assertEquals("Saturday: 10:00 - 23:00", rows(days).first())
    }

    @Test
    fun j16_likeOrDislikeAReview() {
        // The client dislikes review 2 through the backend before the screen opens, so the screen
        // starts with an earlier vote in place.
        api("likeStoreComment", token(client), "comment_id" to 2, "action" to "dislike")
        val store = openBurgerHouse().get()
        store.findViewById<View>(R.id.ll_client_comments).performClick()
        val reviews = next("the reviews") as PlaceCommentsActivity
        val list = reviews.findViewById<RecyclerView>(R.id.recycler)
        // Reviews appear in this order. The first row is review 2, as the votes(2) checks below
        // show.
        waitFor("the reviews") { rows(list, R.id.tv_comments_txt) == listOf("A bit slow", "Tasty and hot") }
        assertEquals(listOf("0"), rows(list, R.id.tv_like).take(1))

        // A like on a review the user had disliked moves the vote: like count 1, dislike count 0.
        // On the backend, user 2 moves from the dislikes array to the likes array.
        list.getChildAt(0).findViewById<View>(R.id.iv_like).performClick()
        waitFor("the like") { rows(list, R.id.tv_like)[0] == "1" && rows(list, R.id.tv_dislike)[0] == "0" && votes(2) == "[2]/[]" }
        // A dislike then moves the vote back the other way.
        list.getChildAt(0).findViewById<View>(R.id.iv_dislike).performClick()
        waitFor("the dislike") { rows(list, R.id.tv_like)[0] == "0" && rows(list, R.id.tv_dislike)[0] == "1" && votes(2) == "[]/[2]" }
    }

    @Test
    fun j16_aFirstVoteTakesNothingFromTheOtherSide() {
        openBurgerHouse().get().findViewById<View>(R.id.ll_client_comments).performClick()
        val list = next("the reviews").findViewById<RecyclerView>(R.id.recycler)
        waitFor("the reviews") { rows(list, R.id.tv_comments_txt).size == 2 }
        // These are first votes on each review, so each raises one count and leaves the other at
        // 0. Review 2 gets the like and review 1 gets the dislike.
        list.getChildAt(0).findViewById<View>(R.id.iv_like).performClick()
        list.getChildAt(1).findViewById<View>(R.id.iv_dislike).performClick()
        waitFor("the votes") { rows(list, R.id.tv_like) == listOf("1", "0") && rows(list, R.id.tv_dislike) == listOf("0", "1") && votes(2) == "[2]/[]" && votes(1) == "[]/[2]" }
    }

    @Test
    fun j17_notificationsOpenTheirScreen_oneIsDeleted_theBadgeCounts() {
        val token = token(client)
        // The client makes two orders, one tied to store 1 and one without a store. The delegate's
        // badge must then read 2.
        api("createOrder", token, "store_id" to 1, "description" to "two burgers", "deliver_lat" to 24.71, "deliver_long" to 46.67, "payment_type" to "cash")
        api("createOrder", token, "description" to "a parcel", "deliver_lat" to 24.71, "deliver_long" to 46.67, "payment_type" to "cash")
        val home = startAs(delegate)
        val badge = home.findViewById<TextView>(R.id.item_badge)
        waitFor("the badge") { badge.visibility == View.VISIBLE && badge.text.toString() == "2" }

        // The notifications tab must list both and clear the badge.
        val list = tab<NotificationsFragment>(home, R.id.l_item_notification).findViewById<RecyclerView>(R.id.recycler)
        waitFor("the notifications") { rows(list, R.id.tv_noti_text).size == 2 }
        waitFor("the badge cleared") { badge.visibility == View.GONE }
        // mRemove deletes the notification both on screen and on the backend, where the delegate's
        // record keeps one.
        list.getChildAt(0).findViewById<View>(R.id.mRemove).performClick()
        waitFor("the deletion") { rows(list, R.id.tv_noti_text).size == 1 && backendUser(1).getJSONArray("notifications").length() == 1 }

        // The remaining notification opens the store screen with PlaceWaitingOrders in
        // make_order_frame.
        list.getChildAt(0).performClick()
        val store = next("the store") as ActivitySpecialPlace
        waitFor("the waiting orders tab") { store.supportFragmentManager.findFragmentById(R.id.make_order_frame) is PlaceWaitingOrders }
    }

    @Test
    fun j17_notificationsPageOnAsTheListScrolls_aFailedPageEndsIt() {
        val token = token(client)
        // 21 orders give 21 notifications, so pages of 10 come as 10, 20, and then a third page of
        // 1.
        repeat(21) { api("createOrder", token, "description" to "parcel $it", "deliver_lat" to 24.71, "deliver_long" to 46.67, "payment_type" to "cash") }
        val home = startAs(delegate)
        val page = tab<NotificationsFragment>(home, R.id.l_item_notification)
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the first page") { list.adapter!!.itemCount == 10 }
        list.scrollToPosition(9)
        waitFor("the second page") { list.adapter!!.itemCount == 20 }

        // Logs out the session stored in the app's preferences under user_id, so the request for
        // the third page fails.
        api("logout", PreferancesHelper(app).settings.getString("user_id", ""))
        list.scrollToPosition(19)
        // After the failed page, mState must show and the list must stay at 20 rows.
        waitFor("the end") { page.findViewById<View>(R.id.mState).visibility == View.VISIBLE }
        assertEquals(20, list.adapter!!.itemCount)
    }

    @Test
    fun j18_profileTabShowsTheUsersFigures() {
        val home = startAs(client)
        val profile = tab<ProfileFragment>(home, R.id.l_item_profile)
        waitFor("the profile") { profile.findViewById<TextView>(R.id.tv_user_name).text.toString() == "Sara Client" }
        // The wallet shows the amount and the currency joined by a tab.
        assertEquals("200\tSAR", profile.findViewById<TextView>(R.id.mValue).text.toString())
        // Only the end of tv_points is checked: the point count in parentheses.
        assertTrue(profile.findViewById<TextView>(R.id.tv_points).text.toString().endsWith("(250)"))
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.bt_delegate).visibility)

        profile.findViewById<View>(R.id.bt_setting).performClick()
        // Only the simple class name of the started activity is compared, so its package does not
        // matter.
        assertEquals("SettingsActivity", shadowOf(app).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun j19_aCouponAndAnInvalidOne() {
        val home = startAs(client)
        tab<ProfileFragment>(home, R.id.l_item_profile).findViewById<View>(R.id.copone).performClick()
        val dialog = dialogWith(R.id.btn_accept)
        val field = dialog.findViewById<TextInputLayout>(R.id.comment)

        // An unknown code leaves the dialog open and sets copone_not_succes as the field's error.
        field.editText!!.setText("NOPE")
        dialog.findViewById<View>(R.id.btn_accept).performClick()
        waitFor("the error") { field.error?.toString() == home.getString(R.string.copone_not_succes) }
        // A known code closes the dialog, and the backend stores it as coupon.code on the client's
        // record.
        field.editText!!.setText("WELCOME10")
        dialog.findViewById<View>(R.id.btn_accept).performClick()
        waitFor("the coupon") { !dialog.isShowing && backendUser(2).optJSONObject("coupon")?.getString("code") == "WELCOME10" }
    }

    @Test
    fun j19_turningTheDeviceWhileACouponIsCheckedKeepsTheAppUp() {
        var crash: Throwable? = null
        // An exception on another thread would not fail the test by itself. The handler records it
        // for assertNull, and finally clears the handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val home = startAs(client)
            tab<ProfileFragment>(home, R.id.l_item_profile).findViewById<View>(R.id.copone).performClick()
            val dialog = dialogWith(R.id.btn_accept)
            dialog.findViewById<TextInputLayout>(R.id.comment).editText!!.setText("NOPE")
            dialog.findViewById<View>(R.id.btn_accept).performClick()
            // Idling runs the posted click work, so the coupon request is already under way when
            // the screen is destroyed.
            shadowOf(Looper.getMainLooper()).idle()
            // The device turns: the system keeps the screen's state and makes the screen anew from it.
            val turned = screens.removeLast()
            val state = Bundle()
            turned.pause().stop().saveInstanceState(state).destroy()
            screens.add(Robolectric.buildActivity(HomeActivity::class.java, turned.get().intent).setup(state))
            // The answer to the request has arrived once no SpotsDialog is still showing. By then,
            // nothing may have reached the crash handler.
            waitFor("the answer") { ShadowDialog.getShownDialogs().none { it is SpotsDialog && it.isShowing } }
            assertNull(crash)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }

    // ---- the way in ----

    private fun openRestaurant(name: String): Activity {
        // Goes to Home, then the Restaurants category, then the named place, and returns the place
        // screen that the places list started.
        val home = startAs(client)
        clickRow(home.findViewById(R.id.recycler), "Restaurants")
        val places = next("places")
        clickRow(places.findViewById(R.id.recycler), name)
        return next(name)
    }

    /** Burger House from the home slider, its menu shown. */
    private fun openBurgerHouse(): ActivityController<out Activity> {
        // The store is opened from the slider list and kept as a controller, so j14 can pause and
        // resume it. It is returned once the menu shows 5 products.
        val home = startAs(client)
        clickRow(home.findViewById(R.id.rv_cats_places), "Burger House")
        val controller = nextController("the store")
        waitFor("the menu") { controller.get().findViewById<RecyclerView>(R.id.rv_prodacts)?.adapter?.itemCount == 5 }
        return controller
    }

    // ---- screens ----

    private fun nextController(from: String): ActivityController<out Activity> {
        // Waits until the app has started an activity, builds that activity's class from the
        // intent's component name and runs setup(). This is how a click's screen gets created,
        // because Robolectric only records started intents. Each call takes the oldest intent in
        // the queue.
        var intent: Intent? = null
        waitFor("the next $from") {
            intent = shadowOf(app).nextStartedActivity
            intent != null
        }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Picks Home's tab [item]; the view of its fragment [F] once shown. */
    private inline fun <reified F : Fragment> tab(home: HomeActivity, item: Int): View {
        // Setting the selected item replaces the fragment in container. The wait needs both type F
        // and a view, because the fragment can be attached before its view exists.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        var page: Fragment? = null
        waitFor("the tab") { page = home.supportFragmentManager.findFragmentById(R.id.container); page is F && page!!.view != null }
        return page!!.view!!
    }

    /** The dialog being shown that holds view [id]. */
    private fun dialogWith(id: Int): Dialog {
        // Only the latest dialog is checked, so an older dialog holding the same view does not
        // match once a newer one is shown.
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    /** The first text of each laid-out row (or the text of view [id] in it). */
    private fun rows(list: RecyclerView, id: Int = 0): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .mapNotNull { if (id == 0) texts(it).firstOrNull() else it.findViewById<TextView>(id)?.text?.toString() }

    /** Scrolls [list] to the row showing [text] and taps it (or its view [id]). */
    private fun clickRow(list: RecyclerView, text: String, id: Int = 0) {
        // Waits for rows, then tries each position: scroll to it, run the main looper for 50 ms so
        // layout happens, and search the laid-out rows.
        waitFor("a list") { (list.adapter?.itemCount ?: 0) > 0 }
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The row must contain text as one of its whole texts, not as a substring. If no
            // laid-out row matches, the loop scrolls to the next position.
            val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) } ?: continue
            (if (id == 0) row else row.findViewById(id)).performClick()
            return
        }
        // Reached only when no position produced a match, which fails the test.
        throw AssertionError("no row shows $text")
    }

    // ---- the backend, as the users ----

    /** Who likes / dislikes review [id] of Burger House, e.g. "[2]/[]". */
    private fun votes(id: Int): String {
        // Reads the first store in the backend's list. first() fails if no review has this id.
        val reviews = backend("stores")[0].getJSONArray("reviews")
        val r = (0 until reviews.length()).map { reviews.getJSONObject(it) }.first { it.getInt("id") == id }
        return "${r.getJSONArray("likes")}/${r.getJSONArray("dislikes")}"
    }
}
