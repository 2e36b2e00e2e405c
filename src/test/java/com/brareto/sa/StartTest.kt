/*
 * Drives a first start from the launcher. The splash opens the language screen, and the English
 * button brings the splash back. The intro that follows must run in the en locale and show the
 * English name of the backend's first slide.
 */
package com.brareto.sa

import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    /** J1: a first start asks for the language; English restarts the app in English, on to the server's slides. */
    @Test
    fun firstStartChoosesEnglishAndGoesOnToTheSlides() {
        launch(ActivitySplash::class.java)
        val language = next("language screen") as ActivityLangauge
        language.findViewById<android.view.View>(R.id.btn_english).performClick()
        assertTrue(next("splash") is ActivitySplash)
        val intro = next("intro") as MaterialTutorialActivity
        assertEquals("en", intro.resources.configuration.locales[0].language)
        // The slides come from the "intro" array of the backend's state, and slide 0's name.en
        // must be among the texts the intro shows.
        val slides = JSONObject(hook("state")).getJSONArray("intro")
        val shown = texts(intro)
        assertTrue(shown.toString(), shown.contains(slides.getJSONObject(0).getJSONObject("name").getString("en")))
        assertTrue(shown.contains("Next"))
    }
}
