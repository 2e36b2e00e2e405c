package com.brareto.sa

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import com.brareto.sa.LocationManger.GeoService
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.UserData.UserData
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Base of the app's tests: one stand-in backend (stubs/backend) for the whole JVM, the app pointed at it through
 * its settings, its state reset before each test, and helpers to drive screens as a user does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Lazy, so the first test that touches server starts the backend, once per JVM. Kotlin's
         * lazy is synchronized, so parallel first uses still start only one.
         */
        val server: String by lazy { startBackend() }

        private fun startBackend(): String {
            // sa.top points at the project's top folder. Without it, the working directory is
            // used.
            val top = File(System.getProperty("sa.top") ?: ".")
            // Needs node on the PATH. PORT 0 lets the system choose a free port, which the server
            // then prints.
            val process = ProcessBuilder("node", File(top, "stubs/backend/server.js").path)
                .redirectErrorStream(true).apply { environment()["PORT"] = "0" }.start()
            // Without this, the node process would outlive the JVM and keep listening.
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val out = process.inputStream.bufferedReader()
            var line: String?
            do {
                // A null line means node exited before listening, so the run fails at once instead
                // of waiting for ever.
                line = out.readLine() ?: throw IllegalStateException("the stand-in backend stopped")
            } while (!line!!.startsWith("listening "))
            // Keeps reading node's output; a full pipe would otherwise block the server on its
            // next write. As a daemon, this thread does not keep the JVM alive.
            Thread { while (out.readLine() != null) Unit }.apply { isDaemon = true }.start()
            val url = "http://127.0.0.1:" + line.removePrefix("listening ").trim()
            // These are set inside the first use of server, and each test's reset hook makes that
            // use before the test body drives the app.
            System.setProperty("sa.endpoint", "$url/api/")
            System.setProperty("sa.socket", url)
            System.setProperty("sa.uploads", "$url/chatuploads/")
            return url
        }

        /** A call to one of the backend's test hooks (/test/...); returns the answer's body. */
        fun hook(path: String, body: String = ""): String {
            val c = URL("$server/test/$path").openConnection() as HttpURLConnection
            // Only state with no body is a GET; every other hook, including an empty reset, is a
            // POST.
            c.requestMethod = if (body.isEmpty() && path == "state") "GET" else "POST"
            if (c.requestMethod == "POST") {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            // An error status makes inputStream throw, which fails the test with the backend's
            // status.
            return c.inputStream.bufferedReader().use { it.readText() }
        }
    }

    @Before
    fun resetBackend() {
        // Runs before every test, so no orders, users or tokens carry over from the previous one.
        hook("reset")
        // Animators end at once, as with the device's animations off: the progress dialog's spots, which the
        // dialogs only hide, would otherwise keep the main looper busy for ever.
        android.animation.ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
    }

    /** The system's part: binding the app's location service (Robolectric connects a binding only to a given binder), Picasso's provider, the media decoder. */
    @Before
    fun hostServices() {
        val app = RuntimeEnvironment.getApplication()
        val geo = Intent(app, GeoService::class.java)
        // The created service supplies the binder that the app's bindService call then receives.
        val service = Robolectric.buildService(GeoService::class.java, geo).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(geo, ComponentName(app, GeoService::class.java), service.onBind(geo))
        // Android creates the manifest's providers as the app starts; Robolectric only when one is asked for.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The device's media decoder plays any sound for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    }

    /**
     * Runs the main looper, its clock going on with the real one, until [done] holds, the app's network calls
     * answering meanwhile.
     */
    fun waitFor(what: String = "condition", seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            // Each step moves the looper's clock 50 ms and runs whatever became due, including
            // timeouts the app posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The check runs after each step, so a condition that already holds still runs the
            // looper once.
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The real pause gives the network threads time to answer before the next step.
            Thread.sleep(20)
        }
    }

    /** Starts an activity as the system would, up to resumed and visible. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** Waits until the app starts another activity, and starts it. */
    fun next(from: String = "screen", seconds: Int = 10): Activity {
        var intent: Intent? = null
        waitFor("the next $from", seconds) {
            // Reading nextStartedActivity consumes it, so each started intent is seen once.
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        // The intent must name a component; an intent for outside the app fails here.
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts shown on a screen, in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        // INVISIBLE and GONE views drop out along with everything under them.
        if (view.visibility != View.VISIBLE) return emptyList()
        // Buttons and other TextView subclasses count too; blank texts are dropped.
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The device reports a fix at lat/lng (a new one each time it moves). */
    fun moveTo(lat: Double, lng: Double) {
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // A fresh time and elapsed time make each call a new position, not a repeat of the
            // last one.
            latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = System.nanoTime()
        })
    }

    /** The first view of [type] in [view]'s tree. */
    fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        // Depth-first, so the first match in layout order wins.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    // ---- the screens shown, the top one last ----

    val screens = ArrayDeque<ActivityController<out Activity>>()

    @After
    fun closeScreens() {
        // Closes the screens top first, skipping any the app has already destroyed.
        while (screens.isNotEmpty()) screens.removeLast().let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /** Signed in as [phone], the app starts and lands on Home, its page shown. */
    fun startAs(phone: String, language: String = "en"): HomeActivity {
        // The session must be stored before the splash starts, because the splash reads it on
        // create.
        signIn(phone, language)
        screens.add(Robolectric.buildActivity(ActivitySplash::class.java).setup())
        var shown: Activity
        // The start may pass through other screens first, such as the location step; each one is
        // started in turn until Home comes up.
        do shown = screen("home") while (shown !is HomeActivity)
        val home = shown as HomeActivity
        // Home is on screen only once its page fragment in R.id.container has a view.
        waitFor("home's page") { home.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        return home
    }

    /** What the app asked the system to start (its own screen, or outside the app: dialer, browser, share sheet). */
    fun started(): Intent {
        var intent: Intent? = null
        waitFor("an intent") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The app starts its next screen: the one shown goes to the background, the new one comes up. */
    fun screen(from: String): Activity {
        val intent = started()
        // The top screen is stopped only if it has not finished itself.
        screens.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { screens.add(it) }.get()
    }

    /** The screen shown has finished (or is left with back): its result goes to the one below it, which comes back up. */
    fun back() {
        val done = screens.removeLast()
        // A screen left with back has not finished yet, so it is finished here.
        if (!done.get().isFinishing) done.get().finish()
        // The shadow is taken before destroying so the result code and intent can still be read.
        val result = shadowOf(done.get())
        done.pause().stop().destroy()
        val below = screens.last()
        // The screen below was stopped, so it restarts before it takes the result.
        below.restart()
        try {
            // This throws when the screen below did not start this one for a result; the result is
            // then dropped.
            shadowOf(below.get()).receiveResult(done.get().intent, result.resultCode, result.resultIntent)
        } catch (notForResult: RuntimeException) {
        }
        below.resume()
        // Runs the looper one step so the resumed screen's posted work takes place.
        waitFor("back") { true }
    }

    /** On the image picker: the device's photo, then OK; back to the screen that asked. */
    fun pickPhoto() {
        val picker = screen("the image picker")
        val grid = find(picker.window.decorView, AdapterView::class.java)!!
        // The photos load asynchronously, so clicking before they appear would hit an empty grid.
        waitFor("the photos") { grid.adapter.count > 0 }
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        // Takes the first Button in the picker as its OK.
        find(picker.window.decorView, Button::class.java)!!.performClick()
        back()
    }

    // ---- the backend, as the users' devices reach it ----

    /** A call to the backend's API (JSON fields, the bearer [token] if any); its answer, which must be a success. */
    fun api(path: String, token: String?, vararg fields: Pair<String, Any>): JSONObject {
        val c = URL("$server/api/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        // Each field becomes a key of one JSON object. A repeated name keeps its last value.
        c.outputStream.use { it.write(JSONObject(fields.toMap()).toString().toByteArray()) }
        // An error status throws here before the success check.
        val answer = JSONObject(c.inputStream.bufferedReader().use { it.readText() })
        assertTrue("$path: $answer", answer.getBoolean("isRequestSuccess"))
        return answer
    }

    /** A multipart call with a photo as the part [part]; returns the stored file's name. */
    fun upload(token: String, path: String, part: String): String {
        // chat-photo.png must be on the test classpath.
        val photo = AppTest::class.java.getResourceAsStream("/chat-photo.png")!!.readBytes()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(part, "shop.png", RequestBody.create(MediaType.parse("image/png"), photo)).build()
        val request = Request.Builder().url("$server/api/$path").header("Authorization", "Bearer $token").post(body).build()
        // The call runs synchronously on the test thread.
        val answer = JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
        assertTrue("$path: $answer", answer.getBoolean("isRequestSuccess"))
        // Empty when the answer's data has no name.
        return answer.getJSONObject("data").optString("name")
    }

    /** The token of [phone]'s account, signed in on a device of its own. */
    fun token(phone: String): String = api("loginWithPhone", null, "phone" to phone).getJSONObject("data").getString("token")

    /** What the sign-in screens keep for [phone]'s account, in [language]; the backend's user. */
    fun signIn(phone: String, language: String = "en"): JSONObject {
        // Each call is a new login, so it gets a token of its own.
        val user = api("loginWithPhone", null, "phone" to phone).getJSONObject("data")
        // Stores the same four settings the sign-in screens keep, so the app starts already signed
        // in.
        PreferancesHelper(app).apply {
            setLanguage(language)
            setUserAuthToken(user.getString("token"))
            setUserData(Gson().fromJson(user.toString(), UserData::class.java))
            setLoginStatus(true)
        }
        return user
    }

    /** What the backend holds of [what] (users, orders, bids, stores...). */
    fun backend(what: String): List<JSONObject> {
        // The state is fetched fresh on every call. A name the backend does not hold throws.
        val all = JSONObject(hook("state")).getJSONArray(what)
        return (0 until all.length()).map { all.getJSONObject(it) }
    }

    /**
     * Throws NoSuchElementException when no user has this id.
     */
    fun backendUser(id: Int): JSONObject = backend("users").first { it.getInt("id") == id }
}
