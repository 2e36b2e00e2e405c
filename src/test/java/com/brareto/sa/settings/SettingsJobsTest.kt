package com.brareto.sa.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Button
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
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.data.local.Cash
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Base64

/**
 * J49-J59, settings and support, from the app's start signed in as the seed client (Sara, 500000002); the seed
 * delegate (Ahmed, 500000001) reviews her from his own device (the backend's REST).
 */
class SettingsJobsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = ArrayDeque<ActivityController<out Activity>>()

    @Before
    fun device() {
        System.setProperty("sa.pages", server)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        location.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.7136; longitude = 46.6753; time = System.currentTimeMillis(); elapsedRealtimeNanos = System.nanoTime()
        })
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "photo.png").writeBytes(PHOTO)
        Cash.mSettingsModel = null
        // Started with the app on a device (from Picasso's library manifest).
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun close() {
        while (screens.isNotEmpty()) screens.removeLast().let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    @Test
    fun j49_editNameEmailAndAvatar() {
        val edit = fromSettings(R.id.tv_edit_profile)
        edit.findViewById<TextInputLayout>(R.id.edit_name).editText!!.setText("Sara Q")
        val email = edit.findViewById<TextInputLayout>(R.id.et_email).editText!!
        email.setText("sara.example.com")
        edit.findViewById<View>(R.id.btn_accept).performClick()
        assertEquals(app.getString(R.string.message_chk_email), ShadowToast.getTextOfLatestToast())
        email.setText("sara.q@example.com")
        edit.findViewById<View>(R.id.edit_image).performClick()
        // The device's gallery: the user picks a photo.
        val pick = started()
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = File(app.cacheDir, "avatar.png").apply { writeBytes(PHOTO) }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        edit.findViewById<View>(R.id.btn_accept).performClick()
        settle("the profile saved") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.msg_profile_update) }

        val user = user(CLIENT_ID)
        assertEquals("Sara Q", user.getString("name"))
        assertEquals("sara.q@example.com", user.getString("email"))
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
        assertEquals(app.getString(R.string.password_not_match), confirm.error.toString())
        confirm.setText("654321")
        change.findViewById<View>(R.id.btn_changesave).performClick()
        settle("the backend's refusal") { ShadowToast.getTextOfLatestToast() == "The current password is wrong" }
        assertFalse(change.isFinishing)
        current.setText("123456")
        change.findViewById<View>(R.id.btn_changesave).performClick()
        settle("the password changed") { change.isFinishing }
        assertEquals(app.getString(R.string.password_chnged_succesfully), ShadowToast.getTextOfLatestToast())
        assertEquals("654321", user(CLIENT_ID).getString("password"))
    }

    @Test
    fun j51_changeTheLanguage_theAppRestartsInIt() {
        val screen = fromSettings(R.id.tv_language_setting, language = "ar")
        assertEquals("الإعدادات", screen.getString(R.string.settings))
        val languages = screen.findViewById<Spinner>(R.id.sp_language)
        settle("the languages") { languages.selectedView != null }
        languages.setSelection(1, false)
        settle("English chosen") { (languages.selectedView as TextView).text == "English" }
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        var shown = screen("the restart")
        assertTrue(shown is ActivitySplash)
        while (shown !is HomeActivity) shown = screen("home")
        assertEquals("en", PreferancesHelper(app).language)
        assertEquals("Settings", shown.getString(R.string.settings))
    }

    @Test
    fun j52_notificationSettings_loadFromAndSaveToTheBackend() {
        api("updateDeviceData", token(CLIENT), "near_orders_notify" to false)
        val screen = fromProfile(R.id.img_notifications_setting)
        val ads = screen.findViewById<Switch>(R.id.switch_advs)
        val nearby = screen.findViewById<Switch>(R.id.switch_nearby_orders)
        val orders = screen.findViewById<Switch>(R.id.switch_new_orders)
        settle("the settings loaded") { ads.isChecked && !nearby.isChecked && orders.isChecked }
        ads.isChecked = false
        nearby.isChecked = true
        screen.findViewById<View>(R.id.btn_save).performClick()
        settle("the settings saved") { ShadowToast.getTextOfLatestToast() == "Your settings were saved" }
        val user = user(CLIENT_ID)
        assertEquals(listOf("false", "true", "true"), listOf("show_ads", "near_orders_notify", "orders_notify").map { user.getString(it) })
    }

    @Test
    fun j53_theBalanceShowsAndTheTopUpPageOpens() {
        hook("user", JSONObject().put("id", CLIENT_ID).put("balance", 75.5).toString())
        val wallet = fromSettings(R.id.tv_wallet)
        settle("the balance") { wallet.findViewById<TextView>(R.id.tv_mony).text == "75.5" }
        wallet.findViewById<View>(R.id.btn_charge_mony).performClick()
        val page = screen("the top-up page")
        assertEquals("$server/payment/$CLIENT_ID", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(app.getString(R.string.settings_charge), page.findViewById<Toolbar>(R.id.toolbar).title)
        back()
        back()
        // The settings' own top-up entry opens the same page.
        screens.last().get().findViewById<View>(R.id.tv_charge).performClick()
        assertEquals("$server/payment/$CLIENT_ID", shadowOf(screen("the top-up page").findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun j54_exchangingPointsChangesTheShownPoints() {
        val points = fromProfile(R.id.btn_exchange).findViewById<TextView>(R.id.tv_points)
        assertEquals("250", points.text)
        screens.last().get().findViewById<View>(R.id.btn_exchange).performClick()
        settle("the points exchanged") { points.text == "0" }
        assertEquals("250 points became 25 in your wallet", ShadowToast.getTextOfLatestToast())
        assertEquals("0", PreferancesHelper(app).getUserData()!!.points)
        assertEquals(225, user(CLIENT_ID).getInt("balance"))
    }

    @Test
    fun exchangingTooFewPoints_showsTheBackendsMessageAndKeepsThem() {
        hook("user", JSONObject().put("id", CLIENT_ID).put("points", 40).toString())
        val screen = fromProfile(R.id.btn_exchange)
        screen.findViewById<View>(R.id.btn_exchange).performClick()
        settle("the refusal") { ShadowToast.getTextOfLatestToast() == "You need at least 100 points" }
        assertEquals(40, user(CLIENT_ID).getInt("points"))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun j55_contactUs_withAnImage_andCallOrWhatsApp() {
        val contact = fromSettings(R.id.tv_contact_us_setting)
        settle("the support numbers") { contact.findViewById<TextView>(R.id.mCallUs).text == "+966500000000" }
        contact.findViewById<View>(R.id.photo_complains).performClick()
        pickPhoto()
        contact.findViewById<EditText>(R.id.tv_title).setText("Payment question")
        contact.findViewById<EditText>(R.id.mMessage).setText("Can I pay by card?")
        contact.findViewById<View>(R.id.mSend).performClick()
        settle("the message sent") { contact.isFinishing }
        val sent = backend("contacts").single()
        assertEquals(listOf("Payment question", "Can I pay by card?"), listOf(sent.getString("subject"), sent.getString("message")))
        assertEquals(1, sent.getJSONArray("images").length())
        back()

        screens.last().get().findViewById<View>(R.id.tv_contact_us_setting).performClick()
        val again = screen("contact us")
        settle("the support numbers") { again.findViewById<TextView>(R.id.mCallUs).text.isNotEmpty() }
        again.findViewById<View>(R.id.mCallUs).performClick()
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+966500000000", it.dataString) }
        again.findViewById<View>(R.id.mwhats_app).performClick()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString, it.dataString!!.endsWith("phone=+966500000001")) }
    }

    @Test
    fun j56_tickets_listDetailsAndRatingAFinishedOnesResolution() {
        val ticket = api("orderComplaint", token(CLIENT), "title" to "Late order", "details" to "It came an hour late")
            .getJSONObject("data").getInt("ticket_id")
        fromSettings(R.id.tv_list_of_complains)
        tap(rowWith(screens.last().get().findViewById(R.id.recycler), "Late order").also {
            assertTrue(texts(it).contains(app.getString(R.string.tickets_progress)))
        })
        val open = screen("the ticket")
        settle("the ticket") { texts(open).contains("It came an hour late") }
        assertFalse(open.findViewById<View>(R.id.ll_ticket_openion).isShown)
        back()
        back()

        hook("answerTicket", JSONObject().put("ticket_id", ticket).put("answer", "Sorry, a coupon is on its way").toString())
        screens.last().get().findViewById<View>(R.id.tv_list_of_complains).performClick()
        val list = screen("the tickets").findViewById<RecyclerView>(R.id.recycler)
        tap(rowWith(list, "Late order").also { assertTrue(texts(it).contains(app.getString(R.string.tickets_finished))) })
        val answered = screen("the answered ticket")
        settle("the answer") { texts(answered).contains("Sorry, a coupon is on its way") }
        answered.findViewById<View>(R.id.btn_agree).performClick()
        settle("the rating sent") { answered.isFinishing }
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast())
        val rated = backend("tickets").single { it.getInt("id") == ticket }
        assertEquals("true", rated.getString("make_satisfied"))
        assertTrue(rated.getBoolean("satisfied"))
    }

    @Test
    fun j57_reviewsAboutMe() {
        api("rateUser", token(DELEGATE), "user_id" to CLIENT_ID, "rate" to 4, "comment" to "Polite and quick")
        val row = rowWith(fromProfile(R.id.ll_client_comments).findViewById(R.id.recycler), "Polite and quick")
        assertTrue(texts(row).contains("Ahmed Delegate"))
        assertEquals(4f, row.findViewById<RatingBar>(R.id.rating_bar).rating)
    }

    @Test
    fun j58_aboutPrivacyAndTermsShowTheBackendsText() {
        for ((entry, text) in listOf(R.id.tv_about_app to "About: a delivery app", R.id.tv_privacy to "Privacy: your phone",
                R.id.tv_usage_terms to "Terms: orders are delivered")) {
            val page = if (screens.lastOrNull()?.get() is SettingsActivity) {
                screens.last().get().findViewById<View>(entry).performClick(); screen("a page")
            } else fromSettings(entry)
            settle("the page's text") { page.findViewById<TextView>(R.id.tv_about_app).text.startsWith(text) }
            back()
        }
    }

    @Test
    fun j59_shareTheAppRateItAndApplyAsADelegate() {
        val settings = fromSettings(null)
        settings.findViewById<View>(R.id.tv_share_app).performClick()
        started().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            assertEquals("Order anything, delivered to your door",
                it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        }
        settings.findViewById<View>(R.id.tv_rate_setting).performClick()
        assertEquals("market://details?id=" + app.packageName, started().dataString)
        settings.findViewById<View>(R.id.tv_join_delegate).performClick()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("/delegation", it.data!!.path) }
    }

    @Test
    fun aDelegateIsNotOfferedToJoinAsADelegate() {
        val settings = fromSettings(null, phone = DELEGATE)
        assertFalse(settings.findViewById<View>(R.id.tv_join_delegate).isShown)
        assertTrue(settings.findViewById<View>(R.id.tv_share_app).isShown)
    }

    // ---------------------------------------------------------------- the screens

    /** Signed in as [phone], the app starts and lands on Home. */
    private fun home(phone: String, language: String): HomeActivity {
        val user = api("loginWithPhone", null, "phone" to phone).getJSONObject("data")
        PreferancesHelper(app).apply {
            setLanguage(language)
            setUserAuthToken(user.getString("token"))
            setUserData(Gson().fromJson(user.toString(), UserData::class.java))
            setLoginStatus(true)
        }
        screens.add(Robolectric.buildActivity(ActivitySplash::class.java).setup())
        var shown: Activity
        do shown = screen("home") while (shown !is HomeActivity)
        return shown
    }

    /** Home's profile tab, then its entry [id]: the screen it opens. */
    private fun fromProfile(id: Int, phone: String = CLIENT, language: String = "en"): Activity {
        val home = home(phone, language)
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.l_item_profile
        settle("the profile") { home.findViewById<View>(id)?.isShown == true }
        home.findViewById<View>(id).performClick()
        return screen("the profile's entry")
    }

    /** The settings (from the profile), then its entry [id] if any: the screen shown. */
    private fun fromSettings(id: Int?, phone: String = CLIENT, language: String = "en"): Activity {
        val settings = fromProfile(R.id.bt_setting, phone, language)
        assertTrue(settings is SettingsActivity)
        if (id == null) return settings
        settings.findViewById<View>(id).performClick()
        return screen("the settings' entry")
    }

    /** On the image picker: the device's photo, then OK. */
    private fun pickPhoto() {
        val picker = screen("the image picker")
        val grid = find(picker.window.decorView, AdapterView::class.java)!!
        settle("the photos") { grid.adapter.count > 0 }
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        find(picker.window.decorView, Button::class.java)!!.performClick()
        back()
    }

    private fun rowWith(list: RecyclerView, text: String): View {
        var row: View? = null
        settle("a row with $text") {
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).any { it.contains(text) } }
            row != null
        }
        return row!!
    }

    private fun tap(view: View) {
        view.performClick()
        settle("the tap") { true }
    }

    /** What the app asked the system to start (outside the app: dialer, browser, gallery, share sheet). */
    private fun started(): Intent {
        var intent: Intent? = null
        settle("an intent") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The app starts its next screen: the one shown goes to the background, the new one comes up. */
    private fun screen(from: String): Activity {
        val intent = started()
        screens.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { screens.add(it) }.get()
    }

    /** The screen shown has finished (or is left with back): its result goes to the one below it, which comes back up. */
    private fun back() {
        val done = screens.removeLast()
        if (!done.get().isFinishing) done.get().finish()
        val result = shadowOf(done.get())
        done.pause().stop().destroy()
        val below = screens.last()
        below.restart()
        try {
            shadowOf(below.get()).receiveResult(done.get().intent, result.resultCode, result.resultIntent)
        } catch (notForResult: RuntimeException) {
        }
        below.resume()
        settle("back") { true }
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Like waitFor, letting the app's clock run too. */
    private fun settle(what: String, seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    // ---------------------------------------------------------------- the others' devices and the backend

    private fun token(phone: String) = api("loginWithPhone", null, "phone" to phone).getJSONObject("data").getString("token")

    private fun api(path: String, token: String?, vararg fields: Pair<String, Any>): JSONObject {
        val request = Request.Builder().url("$server/api/$path").apply { if (token != null) header("Authorization", "Bearer $token") }
            .post(RequestBody.create(MediaType.parse("application/json"), JSONObject(fields.toMap()).toString())).build()
        val answer = JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
        assertTrue("$path: $answer", answer.getBoolean("isRequestSuccess"))
        return answer
    }

    private fun backend(what: String): List<JSONObject> {
        val all = JSONObject(hook("state")).getJSONArray(what)
        return (0 until all.length()).map { all.getJSONObject(it) }
    }

    private fun user(id: Int) = backend("users").first { it.getInt("id") == id }

    companion object {
        const val DELEGATE = "500000001"
        const val CLIENT = "500000002"
        const val CLIENT_ID = 2
        val PHOTO: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
    }
}
