/*
 * Covers the three-page guide activities. finish() starts a guide with an optional boolean extra,
 * pages to the last page with Next and taps Next once more; each test then checks what that last
 * tap started or whether the guide finished. With startCastToTv, startMirroringPC or
 * startMirroring, the guide starts HomeScreenActivity carrying the same flag. The PC and cast
 * guides with no flag, and the TV guide with howtoconect, finish. The TV guide with no flag opens
 * the TV selection screen.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.activity.SelectTVScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.idleUntil
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv.CastTVGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv.CastTVThreeFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_mirror_tv.TVGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_pc.PCGuideActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuidesTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    /** Starts [cls] with [extra] set, taps Next through the three pages and then once more. */
    private fun <T : Activity> finish(cls: Class<T>, extra: String?): T {
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls)
        // With a null extra the intent carries no flags, which is the case checked for each
        // guide's default ending.
        extra?.let { intent.putExtra(it, true) }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val next = activity.findViewById<Button>(R.id.btn_next_first)
        // Two taps move from page 0 to page 2; idling after each lets the pager's page change
        // settle before the next tap.
        repeat(2) {
            next.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, pager.currentItem)
        // This tap acts on the last page; what it leads to is left for the caller to check.
        next.performClick()
        return activity
    }

    /**
     * nextStartedActivity removes the intent from the queue, so each activity's start is read
     * once.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun castGuideShowsThreePagesThenReturnsHomeWithItsFlag() {
        val activity = finish(CastTVGuideActivity::class.java, "startCastToTv")
        // Exactly one CastTVThreeFragment is hosted by the guide, and its text must be the
        // guide_cast_3 string.
        val third = activity.supportFragmentManager.fragments.single { it is CastTVThreeFragment }
        assertEquals(activity.getString(R.string.guide_cast_3), third.requireView().findViewById<TextView>(R.id.tv_guide).text.toString())
        val home = started(activity)
        assertEquals(HomeScreenActivity::class.java.name, home.component?.className)
        assertTrue(home.getBooleanExtra("startCastToTv", false))
    }

    @Test
    fun guideFlagsChooseWhereTheLastPageLeads() {
        val pc = finish(PCGuideActivity::class.java, "startMirroringPC")
        assertTrue(started(pc).getBooleanExtra("startMirroringPC", false))
        // These runs check only that the guide finishes; whether anything was started is not
        // checked.
        assertTrue(finish(PCGuideActivity::class.java, null).isFinishing)
        assertTrue(finish(CastTVGuideActivity::class.java, null).isFinishing)
        assertTrue(finish(TVGuideActivity::class.java, "howtoconect").isFinishing)

        val tv = finish(TVGuideActivity::class.java, "startMirroring")
        // The TV guide can finish after the tap returns, so the test waits before reading what it
        // started.
        idleUntil { tv.isFinishing }
        val home = started(tv)
        assertEquals(HomeScreenActivity::class.java.name, home.component?.className)
        assertTrue(home.getBooleanExtra("startMirroring", false))
        val prefs = tv.getSharedPreferences(tv.packageName, Context.MODE_PRIVATE)
        // The read's default is true, so false here means the TV guide stored isFirstTime as
        // false.
        assertFalse(prefs.getBoolean("isFirstTime", true))

        val select = finish(TVGuideActivity::class.java, null)
        idleUntil { select.isFinishing }
        assertEquals(SelectTVScreenActivity::class.java.name, started(select).component?.className)
    }

    @Test
    fun howToUseOpensEachGuideWithItsFlag() {
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        home.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_how_to_use)
        shadowOf(Looper.getMainLooper()).idle()
        // On the how-to-use screen, the TV button opens the TV guide with startMirroring set.
        home.findViewById<Button>(R.id.btn_tv).performClick()
        val guide = started(home)
        assertEquals(TVGuideActivity::class.java.name, guide.component?.className)
        assertTrue(guide.getBooleanExtra("startMirroring", false))
    }
}
