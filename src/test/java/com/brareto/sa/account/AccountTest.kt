/*
 * Walks the sign-in and account screens as a user would. AppTest's launch and next follow each
 * screen that gets started, and its hook and backend calls read what the test backend stored. Most
 * tests set the language to en first, so the splash goes on to the intro, as j2 shows. Input goes
 * through type, pick and tap: they fill a TextInputLayout's field, choose an AutoCompleteTextView
 * row through its click listener, and click with the main looper idled around the tap. The failure
 * cases check the screen's toast or field error, and that shadowOf(app).nextStartedActivity stays
 * null.
 */
package com.brareto.sa.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import butterknife.internal.DebouncingOnClickListener
import com.brareto.sa.AppTest
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActiviationAcountActivity
import com.brareto.sa.UIComponent.Authentication.Activities.AdditionProfileActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ClientRegistrationActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ConfirmationCodeActivity
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.UIComponent.Splash.ActivityEnterLocation
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.PreferancesHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J2-J8: intro, sign-in, activation, registration, profile, password reset, signed-in start, sign-out. */
class AccountTest : AppTest() {

    /**
     * Because this is a getter, each read builds a new PreferancesHelper on app, and no helper
     * object is kept between tests.
     */
    private val prefs get() = PreferancesHelper(app)

    /** ButterKnife's tap guard is static: a test that ended right after a tap leaves it shut for the next one. */
    @Before
    fun freshTapGuard() {
        // Reflection sets the private static "enabled" field back to true before each test. The
        // receiver is null because the field is static.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
    }

    @Test
    fun j2_theSlidesLeadOnIntoTheApp() {
        prefs.setLanguage("en")
        launch(ActivitySplash::class.java)
        val intro = next("intro") as MaterialTutorialActivity
        // The loop clicks Next once per slide, so n slides take n clicks, and the last click
        // leaves the intro.
        val slides = state().getJSONArray("intro")
        for (i in 0 until slides.length()) {
            val shown = texts(intro)
            assertTrue(shown.toString(), shown.contains(slides.getJSONObject(i).getJSONObject("name").getString("en")))
            intro.findViewById<View>(R.id.tutorial_next).performClick()
        }
        assertTrue(next("the app") is HomeActivity)
    }

    @Test
    fun j2_withoutSlidesTheStartGoesOnIntoTheApp() {
        // An empty intro list in the backend makes the splash go straight on to home, with no
        // intro screen in between.
        hook("set", "{\"intro\": []}")
        prefs.setLanguage("en")
        launch(ActivitySplash::class.java)
        assertTrue(next("the app") is HomeActivity)
    }

    @Test
    fun j3_phoneSignInThroughActivationAndProfileToHome() {
        prefs.setLanguage("en")
        launch(ActivitySplash::class.java)
        // Skipping the intro reaches home while the user is still signed out.
        next("intro").findViewById<View>(R.id.tutorial_skip).performClick()
        val home = next("home") as HomeActivity
        // The device keeps no push token yet (its first fetch failed): signing in fetches it.
        prefs.settings.edit().remove("Device_id").commit()
        // Choosing the profile tab while signed out opens the sign-in choice.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.l_item_profile
        val profile = signInWithPhone(next("sign-in choice") as SignInTypsActivity, "555123456")
        type(profile, R.id.edit_name, "Mona")
        // Row 1 of the city and gender dropdowns is stored as city 12 and female, as asserted
        // below. The country stays at row 0, which was picked during sign-in and is stored as SA.
        pick(profile, R.id.sp_cities, 1)
        pick(profile, R.id.sp_gender, 1)
        profile.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(next("home") is HomeActivity)

        val user = user("555123456")
        // active is "true" because the code was entered on the activation screen, unlike in j4,
        // where it stays "false".
        assertEquals(listOf("Mona", "SA", "12", "female", "true"),
            listOf("name", "country_iso", "city_id", "gender", "active").map { user.getString(it) })
        assertTrue(prefs.getLoginStatus())
        // The value the app stored under "user_id" is a key of the backend's tokens, and it maps
        // there to this user's id.
        assertEquals(user.getInt("id"), state().getJSONObject("tokens").getInt(prefs.settings.getString("user_id", "")))
        // The push token fetched at sign-in is the one the backend keeps for the user and the one
        // the device stores.
        assertEquals(user.getString("device_id"), prefs.getDevice_Id())
    }

    @Test
    fun j4_registrationLeadsToActivation() {
        prefs.setLanguage("en")
        val form = open(R.id.btn_new_account) as ClientRegistrationActivity
        type(form, R.id.et_name, "Omar")
        type(form, R.id.et_phone_no, "555777888")
        // Country row 1 and city row 0 are stored as EG and 21. active stays "false" because no
        // code has been entered yet.
        pick(form, R.id.filled_exposed_dropdown, 1)
        pick(form, R.id.sp_cities, 0)
        type(form, R.id.et_password, "secret1")
        type(form, R.id.et_email, "omar@example.com")
        // The register button is bound by ButterKnife, so it goes through tap and not a bare
        // performClick.
        tap(form.findViewById(R.id.btn_register))
        assertTrue(next("activation") is ActiviationAcountActivity)

        val user = user("555777888")
        assertEquals(listOf("Omar", "omar@example.com", "secret1", "EG", "21", "false"),
            listOf("name", "email", "password", "country_iso", "city_id", "active").map { user.getString(it) })
    }

    @Test
    fun j4_anotherCountryAsksForItsCityAgain() {
        prefs.setLanguage("en")
        val form = launch(ClientRegistrationActivity::class.java)
        type(form, R.id.et_name, "Omar")
        type(form, R.id.et_phone_no, "555777888")
        pick(form, R.id.filled_exposed_dropdown, 0)
        pick(form, R.id.sp_cities, 0)
        // Changing the country after a city was chosen leaves no city. Register then stops at the
        // city message and starts no screen.
        pick(form, R.id.filled_exposed_dropdown, 1)
        type(form, R.id.et_password, "secret1")
        type(form, R.id.et_email, "omar@example.com")
        tap(form.findViewById(R.id.btn_register))
        assertEquals(form.getString(R.string.message_chk_city), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }

    @Test
    fun j5_profileCompletionWithAnAvatar() {
        prefs.setLanguage("en")
        // The storage permission is granted up front, so the image tap goes straight to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val profile = signInWithPhone(launch(SignInTypsActivity::class.java), "555000111")
        type(profile, R.id.edit_name, "Huda")
        type(profile, R.id.et_email, "huda@example.com")
        pick(profile, R.id.sp_cities, 0)
        pick(profile, R.id.sp_gender, 0)
        profile.findViewById<View>(R.id.edit_image).performClick()
        // The picker is started for a result. The test answers it with a file Uri to a 16x16 PNG
        // that it writes itself.
        val picker = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        val photo = File.createTempFile("avatar", ".png")
        photo.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        profile.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(next("home") is HomeActivity)

        val user = user("555000111")
        assertEquals(listOf("Huda", "huda@example.com", "11", "male"),
            listOf("name", "email", "city_id", "gender").map { user.getString(it) })
        // The stored avatar path carries an /uploads/ prefix. Once that prefix is removed, the
        // name must appear in the backend's list of uploaded files.
        val avatar = user.getString("avatar").removePrefix("/uploads/")
        assertTrue(state().getJSONArray("files").toString(), state().getJSONArray("files").toString().contains(avatar))
    }

    @Test
    fun j6_passwordResetWithTheCode() {
        prefs.setLanguage("en")
        val login = open(R.id.btn_login_phone) as LoginWithPhoneActivity
        // Country row 0 with 500000002, a user the backend already has, leads to the activation
        // screen, where the reset link is.
        pick(login, R.id.filled_exposed_dropdown, 0)
        type(login, R.id.et_phone_no, "500000002")
        login.findViewById<View>(R.id.btn_register).performClick()
        val activation = next("activation") as ActiviationAcountActivity
        activation.findViewById<View>(R.id.tv_reset_password).performClick()
        val reset = next("reset") as ConfirmationCodeActivity
        // The code is read from the backend's record for this user.
        type(reset, R.id.et_confirmation_code, user("500000002").getString("code"))
        type(reset, R.id.et_password, "newpass1")
        type(reset, R.id.et_confirm_password, "newpass1")
        reset.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(next("sign-in") is LoginWithPhoneActivity)
        assertEquals(reset.getString(R.string.msg_succ_passswrod_change), ShadowToast.getTextOfLatestToast())
        assertEquals("newpass1", user("500000002").getString("password"))
    }

    @Test
    fun j7_aSignedInStartTakesTheLocationAndLandsOnHome() {
        signIn("500000002")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The location is simulated on the GPS provider at 21.5, 39.2 with the current time, after
        // the location permission has been granted.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2; time = System.currentTimeMillis() })
        launch(ActivitySplash::class.java)
        assertTrue(next("location step") is ActivityEnterLocation)
        assertTrue(next("home") is HomeActivity)
        // The coordinates end up in preferences as the strings "21.5" and "39.2", and getLang
        // holds the longitude.
        assertEquals(listOf("21.5", "39.2"), listOf(prefs.getLat(), prefs.getLang()))
    }

    @Test
    fun j8_signOutReturnsToTheStartWithTheLanguageKept() {
        // signIn gives the backend's sign-in answer, and its token must be gone from the backend's
        // tokens after sign-out.
        val token = signIn("500000002", "ar").getString("token")
        val home = launch(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.l_item_profile
        // The profile tab fills in later, so the test polls for the sign-out view instead of
        // looking it up at once.
        waitFor("the profile tab") { home.findViewById<View>(R.id.img_sign_out) != null }
        home.findViewById<View>(R.id.img_sign_out).performClick()
        // The sign-out question is an AlertDialog, and its text and positive button are read from
        // the dialog itself.
        waitFor("the question") { ShadowDialog.getLatestDialog() is AlertDialog }
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(question.window!!.decorView).contains(home.getString(R.string.message_logout)))
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(next("start") is ActivitySplash)
        assertFalse(prefs.getLoginStatus())
        // Sign-out clears the login state but keeps the chosen language, so the restart goes on to
        // the intro and not to the language screen.
        assertEquals("ar", prefs.getLanguage())
        assertFalse(state().getJSONObject("tokens").has(token))
        assertTrue(next("intro") is MaterialTutorialActivity)
    }

    @Test
    fun anEmptyPhoneGivesTheCodesMessage() {
        prefs.setLanguage("en")
        val login = launch(LoginWithPhoneActivity::class.java)
        // The click waits until the country dropdown has its adapter, so the check runs on a form
        // that has loaded.
        waitFor("the countries") { login.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown).adapter != null }
        login.findViewById<View>(R.id.btn_register).performClick()
        assertEquals(login.getString(R.string.message_chk_phone), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }

    @Test
    fun aMissingRegistrationFieldGivesTheCodesMessage_andSignInGoesBack() {
        prefs.setLanguage("en")
        val form = launch(ClientRegistrationActivity::class.java)
        type(form, R.id.et_name, "Omar")
        type(form, R.id.et_phone_no, "555777888")
        pick(form, R.id.filled_exposed_dropdown, 0)
        pick(form, R.id.sp_cities, 0)
        type(form, R.id.et_password, "secret1")
        // The email is left empty, so register stops at the email message. The sign-in link then
        // finishes the form.
        tap(form.findViewById(R.id.btn_register))
        assertEquals(form.getString(R.string.message_chk_email), ShadowToast.getTextOfLatestToast())
        tap(form.findViewById(R.id.tv_go_login))
        assertTrue(form.isFinishing)
    }

    @Test
    fun mismatchedResetPasswordsGiveTheCodesMessage() {
        prefs.setLanguage("en")
        val reset = launch(ConfirmationCodeActivity::class.java)
        type(reset, R.id.et_confirmation_code, "1234")
        type(reset, R.id.et_password, "newpass1")
        type(reset, R.id.et_confirm_password, "newpass2")
        reset.findViewById<View>(R.id.btn_confirm).performClick()
        // A mismatch shows as the password layout's error text, not as a toast, and starts no
        // screen.
        assertEquals(reset.getString(R.string.password_not_match), reset.findViewById<TextInputLayout>(R.id.et_password).error.toString())
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }

    // ---- the way through the screens ----

    /** From the sign-in choice: phone, country, the code the backend sent, up to the profile step. */
    private fun signInWithPhone(choice: SignInTypsActivity, phone: String): AdditionProfileActivity {
        choice.findViewById<View>(R.id.btn_login_phone).performClick()
        val login = next("phone sign-in") as LoginWithPhoneActivity
        type(login, R.id.et_phone_no, phone)
        pick(login, R.id.filled_exposed_dropdown, 0)
        login.findViewById<View>(R.id.btn_register).performClick()
        val activation = next("activation") as ActiviationAcountActivity
        // The activation code comes from the backend's record for the phone, and once it is
        // activated the profile step follows.
        type(activation, R.id.et_code, user(phone).getString("code"))
        activation.findViewById<View>(R.id.btn_activate).performClick()
        return next("profile step") as AdditionProfileActivity
    }

    /**
     * Starts from a fresh sign-in choice on every call and returns whichever screen the button
     * opens.
     */
    private fun open(button: Int): Activity {
        launch(SignInTypsActivity::class.java).findViewById<View>(button).performClick()
        return next("form")
    }

    /**
     * A tap on a ButterKnife-bound view: its listener ignores taps until the main looper has run once after the
     * last one, as it does between a user's taps.
     */
    private fun tap(view: View) {
        // Idling before the click lets the guard left by an earlier tap open again, and idling
        // after it runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(activity: Activity, id: Int, text: String) {
        // Finds the TextInputLayout by id and writes into its inner EditText. A layout without one
        // fails on !!.
        activity.findViewById<TextInputLayout>(id).editText!!.setText(text)
    }

    /** Chooses a dropdown's row as a tap on it does, once the rows are there. */
    private fun pick(activity: Activity, id: Int, position: Int) {
        val list = activity.findViewById<AutoCompleteTextView>(id)
        waitFor("the choices") { list.adapter != null && list.adapter.count > position }
        // Passing false to setText skips the dropdown's filtering. The item listener is then
        // called directly with a null parent and view, so the screen's listener must not need
        // either of them.
        list.setText(list.adapter.getItem(position).toString(), false)
        list.onItemClickListener.onItemClick(null, null, position, position.toLong())
    }

    // ---- the backend ----

    private fun state() = JSONObject(hook("state"))

    /**
     * first throws NoSuchElementException when no user has that phone.
     */
    private fun user(phone: String) = backend("users").first { it.getString("phone") == phone }
}
