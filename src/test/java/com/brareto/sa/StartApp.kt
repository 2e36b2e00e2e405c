package com.brareto.sa

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test of its own: surefire runs it only when asked with -Dtest=StartApp):
 * starts the app from its launcher, follows the screens it opens by itself, prints where it lands and writes a
 * screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        var activity: Activity = launch(ActivitySplash::class.java)
        while (true) {
            // next throws AssertionError after 5 seconds with no new screen; that marks the screen
            // the app stays on.
            activity = try { next(seconds = 5) } catch (e: AssertionError) { break }
        }
        println("Landed on: " + activity.javaClass.name)
        texts(activity).forEach { println("  " + it) }
        val view = activity.window.decorView
        // The view's size comes from setup. The NATIVE graphics mode makes draw paint real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory and made absolute for the printout.
        val file = File("target/start-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
