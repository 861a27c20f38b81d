/*
 * Checks that two taps on the intro's Next button reach page 2, where the button reads "Start",
 * and that one more tap starts HomeScreenActivity and finishes the intro.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.splashintro

import android.os.Looper
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun nextNextStartOpensHome() {
        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val next = activity.binding.btnNextFirst
        // Idling after each tap lets the pager settle on its new page before the next tap.
        repeat(2) {
            next.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, activity.binding.viewPager.currentItem)
        // The label is checked in English, which assumes the default locale is US for this test.
        assertEquals("Start", next.text.toString())
        next.performClick()
        assertEquals(HomeScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
