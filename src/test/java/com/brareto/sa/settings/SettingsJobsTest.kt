/*
 * Walks the signed-in app from home through its profile tab and the settings entries, then checks
 * both the screens and the backend's record of the change. Before each test, device() gives the
 * device a pages URL, permissions, a location and a picture file, and it clears the cached
 * settings model so that no state carries over from another test. fromProfile and fromSettings
 * start the app as a given phone and language and return the screen an entry opens. rowWith polls
 * a list until a row holding some text appears. hook and api change the backend directly, so
 * several tests set up server state first and then check how the screen reacts to it.
 */
package com.brareto.sa.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.AppTest
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Settings.Activities.SettingsActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.local.Cash
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

/**
 * J49-J59, settings and support, from the app's start signed in as the seed client (Sara, 500000002); the seed
 * delegate (Ahmed, 500000001) reviews her from his own device (the backend's REST).
 */
class SettingsJobsTest : AppTest() {

    @Before
    fun device() {
        // j53 expects the top-up page at server/payment/ID, so the pages address must be set
        // before any screen starts.
        System.setProperty("sa.pages", server)
        // Granting location and storage up front keeps permission prompts out of every flow.
        // moveTo then gives the device a fixed position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        moveTo(24.7136, 46.6753)
        // mkdirs creates the public Pictures folder if it is missing, so a photo is there to pick
        // in each test.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "photo.png").writeBytes(PHOTO)
        // This is a static cache that survives between tests in the same process. Clearing it
        // makes each test's screens load the settings again.
        Cash.mSettingsModel = null
    }

    @Test
    fun j49_editNameEmailAndAvatar() {
        val edit = fromSettings(R.id.tv_edit_profile)
        edit.findViewById<TextInputLayout>(R.id.edit_name).editText!!.setText("Sara Q")
        val email = edit.findViewById<TextInputLayout>(R.id.et_email).editText!!
        // An address without an '@' must be refused with the message_chk_email toast. Only after
        // that refusal does the test enter a valid address.
        email.setText("sara.example.com")
        edit.findViewById<View>(R.id.btn_accept).performClick()
        assertEquals(app.getString(R.string.message_chk_email), ShadowToast.getTextOfLatestToast())
        email.setText("sara.q@example.com")
        edit.findViewById<View>(R.id.edit_image).performClick()
        // The device's gallery: the user picks a photo.
        val pick = started()
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = File(app.cacheDir, "avatar.png").apply { writeBytes(PHOTO) }
        // Answers the ACTION_PICK request as the gallery would, with the cached file's URI as the
        // chosen photo.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        edit.findViewById<View>(R.id.btn_accept).performClick()
        waitFor("the profile saved") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.msg_profile_update) }

        val user = backendUser(CLIENT_ID)
        assertEquals("Sara Q", user.getString("name"))
        assertEquals("sara.q@example.com", user.getString("email"))
        // The backend stores the avatar as a path under /uploads/, and the app keeps a value
        // ending in that path (checked at 165).
        assertTrue(user.getString("avatar").startsWith("/uploads/"))
        val stored = PreferancesHelper(app).getUserData()!!
        assertEquals(listOf("Sara Q", "sara.q@example.com"), listOf(stored.name, stored.email))
        assertTrue(stored.avatar!!.endsWith(user.getString("avatar")))
    }

    @Test
    fun j50_changePassword_theBackendCheckingTheCurrentOne() {
        fromSettings(R.id.tv_edit_profile).findViewById<View>(R.id.tv_change_password).performClick()
        val change = screen("change password")
        val current = change.findViewById<EditText>(R.id.et_oldpassword)
        val confirm = change.findViewById<EditText>(R.id.et_passwordconfirm)
        current.setText("000000")
        change.findViewById<EditText>(R.id.et_newpassword).setText("654321")
        confirm.setText("654320")
        change.findViewById<View>(R.id.btn_changesave).performClick()
        // New password 654321 and confirmation 654320 differ, so the error lands on the
        // confirmation field and nothing else happens.
        assertEquals(app.getString(R.string.password_not_match), confirm.error.toString())
        confirm.setText("654321")
        change.findViewById<View>(R.id.btn_changesave).performClick()
        // The wrong current password (000000) passes the local checks but is refused by the
        // backend, and the screen stays open. With 123456 the change succeeds and the screen
        // finishes.
        waitFor("the backend's refusal") { ShadowToast.getTextOfLatestToast() == "The current password is wrong" }
        assertFalse(change.isFinishing)
        current.setText("123456")
        change.findViewById<View>(R.id.btn_changesave).performClick()
        waitFor("the password changed") { change.isFinishing }
        assertEquals(app.getString(R.string.password_chnged_succesfully), ShadowToast.getTextOfLatestToast())
        // The backend record holds the new password exactly as it was typed.
        assertEquals("654321", backendUser(CLIENT_ID).getString("password"))
    }

    @Test
    fun j51_changeTheLanguage_theAppRestartsInIt() {
        val screen = fromSettings(R.id.tv_language_setting, language = "ar")
        // The screen is read in Arabic first, so the later English string proves that the language
        // really changed.
        assertEquals("الإعدادات", screen.getString(R.string.settings))
        val languages = screen.findViewById<Spinner>(R.id.sp_language)
        // The spinner is filled after the screen appears; selectedView stays null until it has
        // laid out a row.
        waitFor("the languages") { languages.selectedView != null }
        // Index 1 is expected to be English, as 197 confirms. Passing false selects it without
        // animation.
        languages.setSelection(1, false)
        waitFor("English chosen") { (languages.selectedView as TextView).text == "English" }
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming restarts at the splash. The loop then takes each further screen until home
        // appears, whose strings must now be English.
        var shown = screen("the restart")
        assertTrue(shown is ActivitySplash)
        while (shown !is HomeActivity) shown = screen("home")
        assertEquals("en", PreferancesHelper(app).language)
        assertEquals("Settings", shown.getString(R.string.settings))
    }

    @Test
    fun j52_notificationSettings_loadFromAndSaveToTheBackend() {
        // Switching near_orders_notify off in the backend first makes the loaded state (ads on,
        // nearby off, orders on) differ from all-on.
        api("updateDeviceData", token(CLIENT), "near_orders_notify" to false)
        val screen = fromProfile(R.id.img_notifications_setting)
        val ads = screen.findViewById<Switch>(R.id.switch_advs)
        val nearby = screen.findViewById<Switch>(R.id.switch_nearby_orders)
        val orders = screen.findViewById<Switch>(R.id.switch_new_orders)
        waitFor("the settings loaded") { ads.isChecked && !nearby.isChecked && orders.isChecked }
        ads.isChecked = false
        nearby.isChecked = true
        screen.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the settings saved") { ShadowToast.getTextOfLatestToast() == "Your settings were saved" }
        val user = backendUser(CLIENT_ID)
        // getString renders a boolean as "true" or "false", so these checks hold whether the
        // backend stores booleans or strings.
        assertEquals(listOf("false", "true", "true"), listOf("show_ads", "near_orders_notify", "orders_notify").map { user.getString(it) })
    }

    @Test
    fun j53_theBalanceShowsAndTheTopUpPageOpens() {
        // The hook sets user 2's balance to 75.5, which the wallet must show as exactly "75.5".
        hook("user", JSONObject().put("id", CLIENT_ID).put("balance", 75.5).toString())
        val wallet = fromSettings(R.id.tv_wallet)
        waitFor("the balance") { wallet.findViewById<TextView>(R.id.tv_mony).text == "75.5" }
        wallet.findViewById<View>(R.id.btn_charge_mony).performClick()
        val page = screen("the top-up page")
        assertEquals("$server/payment/$CLIENT_ID", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(app.getString(R.string.settings_charge), page.findViewById<Toolbar>(R.id.toolbar).title)
        // Two steps back leave the top-up page and the wallet, which returns to the settings
        // screen used at 234.
        back()
        back()
        // The settings' own top-up entry opens the same page.
        screens.last().get().findViewById<View>(R.id.tv_charge).performClick()
        assertEquals("$server/payment/$CLIENT_ID", shadowOf(screen("the top-up page").findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun j54_exchangingPointsChangesTheShownPoints() {
        val points = fromProfile(R.id.btn_exchange).findViewById<TextView>(R.id.tv_points)
        // The seed client starts with 250 points. The exchange turns them into 25 in the wallet,
        // leaving 0 points, and a backend balance of 225 means the balance was 200 before.
        assertEquals("250", points.text)
        // The screen opened by the profile's btn_exchange has a button with that same ID, which
        // performs the exchange.
        screens.last().get().findViewById<View>(R.id.btn_exchange).performClick()
        waitFor("the points exchanged") { points.text == "0" }
        assertEquals("250 points became 25 in your wallet", ShadowToast.getTextOfLatestToast())
        assertEquals("0", PreferancesHelper(app).getUserData()!!.points)
        assertEquals(225, backendUser(CLIENT_ID).getInt("balance"))
    }

    @Test
    fun exchangingTooFewPoints_showsTheBackendsMessageAndKeepsThem() {
        // Forty points is below the 100 the backend demands, so the points stay at 40 and the
        // screen stays open.
        hook("user", JSONObject().put("id", CLIENT_ID).put("points", 40).toString())
        val screen = fromProfile(R.id.btn_exchange)
        screen.findViewById<View>(R.id.btn_exchange).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "You need at least 100 points" }
        assertEquals(40, backendUser(CLIENT_ID).getInt("points"))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun j55_contactUs_withAnImage_andCallOrWhatsApp() {
        val contact = fromSettings(R.id.tv_contact_us_setting)
        // The support numbers come from the backend. The call entry dials +966500000000, while
        // WhatsApp opens a link ending in +966500000001.
        waitFor("the support numbers") { contact.findViewById<TextView>(R.id.mCallUs).text == "+966500000000" }
        contact.findViewById<View>(R.id.photo_complains).performClick()
        pickPhoto()
        contact.findViewById<EditText>(R.id.tv_title).setText("Payment question")
        contact.findViewById<EditText>(R.id.mMessage).setText("Can I pay by card?")
        contact.findViewById<View>(R.id.mSend).performClick()
        waitFor("the message sent") { contact.isFinishing }
        // single() requires exactly one stored contact message, and its one image comes from the
        // photo picked at 264.
        val sent = backend("contacts").single()
        assertEquals(listOf("Payment question", "Can I pay by card?"), listOf(sent.getString("subject"), sent.getString("message")))
        assertEquals(1, sent.getJSONArray("images").length())
        back()

        screens.last().get().findViewById<View>(R.id.tv_contact_us_setting).performClick()
        val again = screen("contact us")
        waitFor("the support numbers") { again.findViewById<TextView>(R.id.mCallUs).text.isNotEmpty() }
        again.findViewById<View>(R.id.mCallUs).performClick()
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+966500000000", it.dataString) }
        again.findViewById<View>(R.id.mwhats_app).performClick()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString, it.dataString!!.endsWith("phone=+966500000001")) }
    }

    @Test
    fun j56_tickets_listDetailsAndRatingAFinishedOnesResolution() {
        // A ticket created through the backend appears in progress, and its details show no rating
        // block (ll_ticket_openion) until it is answered.
        val ticket = api("orderComplaint", token(CLIENT), "title" to "Late order", "details" to "It came an hour late")
            .getJSONObject("data").getInt("ticket_id")
        fromSettings(R.id.tv_list_of_complains)
        tap(rowWith(screens.last().get().findViewById(R.id.recycler), "Late order").also {
            assertTrue(texts(it).contains(app.getString(R.string.tickets_progress)))
        })
        val open = screen("the ticket")
        waitFor("the ticket") { texts(open).contains("It came an hour late") }
        assertFalse(open.findViewById<View>(R.id.ll_ticket_openion).isShown)
        back()
        back()

        // Answering the ticket through the hook moves it to finished, so reopening the list shows
        // the finished label and the answer.
        hook("answerTicket", JSONObject().put("ticket_id", ticket).put("answer", "Sorry, a coupon is on its way").toString())
        screens.last().get().findViewById<View>(R.id.tv_list_of_complains).performClick()
        val list = screen("the tickets").findViewById<RecyclerView>(R.id.recycler)
        tap(rowWith(list, "Late order").also { assertTrue(texts(it).contains(app.getString(R.string.tickets_finished))) })
        val answered = screen("the answered ticket")
        waitFor("the answer") { texts(answered).contains("Sorry, a coupon is on its way") }
        answered.findViewById<View>(R.id.btn_agree).performClick()
        waitFor("the rating sent") { answered.isFinishing }
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast())
        val rated = backend("tickets").single { it.getInt("id") == ticket }
        // After the rating, make_satisfied is stored as the string "true" while satisfied is a
        // real boolean.
        assertEquals("true", rated.getString("make_satisfied"))
        assertTrue(rated.getBoolean("satisfied"))
    }

    @Test
    fun aTicketTheServerNoLongerAnswersFor_staysOnItsScreen() {
        val ticket = api("orderComplaint", token(CLIENT), "title" to "Late order", "details" to "It came an hour late")
            .getJSONObject("data").getInt("ticket_id")
        hook("answerTicket", JSONObject().put("ticket_id", ticket).put("answer", "Sorry").toString())
        val list = fromSettings(R.id.tv_list_of_complains).findViewById<RecyclerView>(R.id.recycler)
        tap(rowWith(list, "Late order"))
        val answered = screen("the answered ticket")
        waitFor("the answer") { texts(answered).contains("Sorry") }
        // The server forgets the session: the rating fails, and the screen stays to try again.
        hook("reset")
        answered.findViewById<View>(R.id.btn_agree).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Please sign in first" }
        assertFalse(answered.isFinishing)
        // The toast count is captured so that the reopened screen can be shown to add exactly one
        // toast, its refusal.
        val toasts = ShadowToast.shownToastCount()
        back()
        // Opened again, its details can't load: the screen shows the refusal and doesn't crash.
        val crashes = mutableListOf<Throwable>()
        // Exceptions thrown on the test thread are collected instead of ending the test midway.
        // The finally block removes the handler so later tests aren't affected, and 338 requires
        // that nothing was collected.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            tap(rowWith(list, "Late order"))
            val again = screen("the ticket again")
            waitFor("the refusal again") { ShadowToast.shownToastCount() == toasts + 1 }
            assertFalse(again.isFinishing)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun j57_reviewsAboutMe() {
        // The delegate rates the client 4 with a comment through the backend. Her reviews must
        // then show his name and 4 stars on that row.
        api("rateUser", token(DELEGATE), "user_id" to CLIENT_ID, "rate" to 4, "comment" to "Polite and quick")
        val row = rowWith(fromProfile(R.id.ll_client_comments).findViewById(R.id.recycler), "Polite and quick")
        assertTrue(texts(row).contains("Ahmed Delegate"))
        assertEquals(4f, row.findViewById<RatingBar>(R.id.rating_bar).rating)
    }

    @Test
    fun j58_aboutPrivacyAndTermsShowTheBackendsText() {
        // Each page shows its text in a view with the ID tv_about_app, and startsWith allows the
        // page text to continue past the expected opening.
        for ((entry, text) in listOf(R.id.tv_about_app to "About: a delivery app", R.id.tv_privacy to "Privacy: your phone",
                R.id.tv_usage_terms to "Terms: orders are delivered")) {
            // On the first pass no settings screen is open, so fromSettings starts the app. After
            // each back() the settings screen is last, and its entry is tapped directly.
            val page = if (screens.lastOrNull()?.get() is SettingsActivity) {
                screens.last().get().findViewById<View>(entry).performClick(); screen("a page")
            } else fromSettings(entry)
            waitFor("the page's text") { page.findViewById<TextView>(R.id.tv_about_app).text.startsWith(text) }
            back()
        }
    }

    @Test
    fun j59_shareTheAppRateItAndApplyAsADelegate() {
        val settings = fromSettings(null)
        settings.findViewById<View>(R.id.tv_share_app).performClick()
        started().let {
            // Sharing opens a chooser that wraps the intent carrying the app's text in EXTRA_TEXT.
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            assertEquals("Order anything, delivered to your door",
                it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        }
        settings.findViewById<View>(R.id.tv_rate_setting).performClick()
        // Rating opens the store page for this app's own package name.
        assertEquals("market://details?id=" + app.packageName, started().dataString)
        settings.findViewById<View>(R.id.tv_join_delegate).performClick()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("/delegation", it.data!!.path) }
    }

    @Test
    fun aDelegateIsNotOfferedToJoinAsADelegate() {
        // Signed in as the delegate, the join entry must be hidden while share still shows.
        val settings = fromSettings(null, phone = DELEGATE)
        assertFalse(settings.findViewById<View>(R.id.tv_join_delegate).isShown)
        assertTrue(settings.findViewById<View>(R.id.tv_share_app).isShown)
    }

    // ---------------------------------------------------------------- the screens

    /** Home's profile tab, then its entry [id]: the screen it opens. */
    private fun fromProfile(id: Int, phone: String = CLIENT, language: String = "en"): Activity {
        val home = startAs(phone, language)
        // Selecting the profile item programmatically has the same effect as tapping the tab.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.l_item_profile
        // The entry may not be inflated yet, so a null view counts as not shown until it appears.
        waitFor("the profile") { home.findViewById<View>(id)?.isShown == true }
        home.findViewById<View>(id).performClick()
        return screen("the profile's entry")
    }

    /** The settings (from the profile), then its entry [id] if any: the screen shown. */
    private fun fromSettings(id: Int?, phone: String = CLIENT, language: String = "en"): Activity {
        val settings = fromProfile(R.id.bt_setting, phone, language)
        // The profile's bt_setting must open SettingsActivity; with a null id the settings screen
        // itself is returned.
        assertTrue(settings is SettingsActivity)
        if (id == null) return settings
        settings.findViewById<View>(id).performClick()
        return screen("the settings' entry")
    }

    private fun rowWith(list: RecyclerView, text: String): View {
        var row: View? = null
        waitFor("a row with $text") {
            // Only the rows currently attached to the RecyclerView are searched. The first row
            // with any text containing the string is kept.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).any { it.contains(text) } }
            row != null
        }
        return row!!
    }

    private fun tap(view: View) {
        view.performClick()
        waitFor("the tap") { true }
    }

    companion object {
        /**
         * These are the seed users' phone numbers, and CLIENT_ID is the client's backend ID used
         * to read her record.
         */
        const val DELEGATE = "500000001"
        const val CLIENT = "500000002"
        const val CLIENT_ID = 2
        /**
         * Decoded once, these bytes are written both to the gallery's photo.png and to the cached
         * avatar file.
         */
        val PHOTO: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
    }
}
