/*
 * Follows the chosen language through the splash, language, intro and settings screens. On a first
 * start, the splash leads to the language screen and then to the intro, and the choice is saved. A
 * later start goes straight to the intro, which then shows Vietnamese text. From settings, the
 * language screen is opened for a result, and settings shows the new language after that result
 * comes back. tearDown resets the JVM default locale as well as Koin.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.getFirtOpen
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.getPreLanguage
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.splashintro.IntroActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @After
    fun tearDown() {
        stopKoin()
        // A choice made in one test can change the default locale, so resetting it to US makes the
        // next test start in English.
        Locale.setDefault(Locale.US)
    }

    /** Taps Vietnamese (row 1), sees it highlighted, and confirms. */
    private fun chooseVietnamese(intent: Intent): LanguageActivity {
        val lang = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().get()
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // relies on setup() having laid out the list.
        val row = lang.binding.rvLanguage.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        val title = row.findViewById<TextView>(R.id.title)
        // A white title is how the chosen row is shown, so waiting for it confirms that the tap
        // registered before Done is pressed.
        idleUntil { title.currentTextColor == Color.WHITE }
        assertEquals(Color.WHITE, title.currentTextColor)
        lang.binding.btnDone.performClick()
        // The finished activity is returned so callers can read the intent it started or the
        // result it set.
        idleUntil { lang.isFinishing }
        return lang
    }

    private fun startFromSplash(): Intent {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Start stays hidden until the splash is ready, so the click waits for it to become
        // visible.
        idleUntil { splash.binding.btnStart.visibility == View.VISIBLE }
        splash.binding.btnStart.performClick()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        // The intent is consumed from the queue and returned, so the caller can check its target
        // or build the next screen from it.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstOpenGoesThroughLanguageAndNextStartUsesIt() {
        val toLanguage = startFromSplash()
        assertEquals(LanguageActivity::class.java.name, toLanguage.component!!.className)
        val lang = chooseVietnamese(toLanguage)
        assertEquals(IntroActivity::class.java.name, shadowOf(lang).nextStartedActivity.component!!.className)
        // The saved language code reads back as "vi", and getFirtOpen now returns true.
        assertEquals("vi", getPreLanguage(lang, lang))
        assertTrue(getFirtOpen(lang, lang))

        // On the second start from the splash, the saved choice makes the app skip the language
        // screen.
        val toIntro = startFromSplash()
        assertEquals(IntroActivity::class.java.name, toIntro.component!!.className)
        val intro = Robolectric.buildActivity(IntroActivity::class.java, toIntro).setup().get()
        // "Tiếp" is the Vietnamese Next label, which shows that a newly built activity uses the
        // saved language.
        assertEquals("Tiếp", intro.binding.btnNextFirst.text.toString())
    }

    @Test
    fun settingsChangeLanguageThroughLanguageScreen() {
        ActivityScenario.launch(SettingActivity::class.java).use { scenario ->
            lateinit var toLanguage: Intent
            scenario.onActivity {
                assertEquals("English", it.binding.txtLanguage.text)
                it.binding.llLanguage.performClick()
                // The language screen is started for a result, and its intent is kept so the
                // result can be matched to it.
                toLanguage = shadowOf(it).nextStartedActivityForResult.intent
            }
            val lang = chooseVietnamese(toLanguage)
            assertEquals(Activity.RESULT_OK, shadowOf(lang).resultCode)
            // Robolectric does not pass one activity's result to another on its own, so
            // receiveResult hands RESULT_OK to settings.
            scenario.onActivity { shadowOf(it).receiveResult(toLanguage, Activity.RESULT_OK, null) }
            scenario.onActivity {
                assertEquals("Tiếng Việt", it.binding.txtLanguage.text)
                // The root's first child is the screen title, which now reads "Settings" in
                // Vietnamese.
                assertEquals("Cài đặt", (it.binding.root.getChildAt(0) as TextView).text)
            }
        }
    }
}
