package com.brareto.sa

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.sa.LocationManger.GeoService
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        val server: String by lazy { startBackend() }

        private fun startBackend(): String {
            val top = File(System.getProperty("sa.top") ?: ".")
            val process = ProcessBuilder("node", File(top, "stubs/backend/server.js").path)
                .redirectErrorStream(true).apply { environment()["PORT"] = "0" }.start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val out = process.inputStream.bufferedReader()
            var line: String?
            do {
                line = out.readLine() ?: throw IllegalStateException("the stand-in backend stopped")
            } while (!line!!.startsWith("listening "))
            Thread { while (out.readLine() != null) Unit }.apply { isDaemon = true }.start()
            val url = "http://127.0.0.1:" + line.removePrefix("listening ").trim()
            System.setProperty("sa.endpoint", "$url/api/")
            System.setProperty("sa.socket", url)
            System.setProperty("sa.uploads", "$url/chatuploads/")
            return url
        }

        /** A call to one of the backend's test hooks (/test/...); returns the answer's body. */
        fun hook(path: String, body: String = ""): String {
            val c = URL("$server/test/$path").openConnection() as HttpURLConnection
            c.requestMethod = if (body.isEmpty() && path == "state") "GET" else "POST"
            if (c.requestMethod == "POST") {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            return c.inputStream.bufferedReader().use { it.readText() }
        }
    }

    @Before
    fun resetBackend() {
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
    fun waitFor(what: String = "condition", seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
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
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts shown on a screen, in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }
}
