/*
 * Robolectric tests of the ad helpers. With no network, every interstitial and banner call must
 * end in its callback and clean up. A ready interstitial shows only after the waiting dialog's
 * delay, and the app-open ad obeys per-activity disabling. Tests advance the main looper's clock,
 * with real sleeps where work happens on other threads.
 */
package com.altevan.ironsourcelib

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import cn.pedant.SweetAlert.SweetAlertDialog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdLibraryTest {
    /**
     * A MaxAd proxy whose every method returns null; the tests only pass it to listener callbacks.
     */
    private val ad = Proxy.newProxyInstance(MaxAd::class.java.classLoader, arrayOf(MaxAd::class.java)) { _, _, _ -> null } as MaxAd
    /**
     * Lazy, so the activity is built inside each test; JUnit makes a new instance, and so a new
     * activity, per test.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup() }

    @After
    fun tearDown() = stopKoin()

    private fun idleUntil(done: () -> Boolean) {
        // Each of 200 rounds sleeps 25 ms of real time for other threads, then idles 50 ms of
        // looper time. That is at most 5 s real and 10 s looper, and once done holds, the
        // remaining rounds do nothing.
        repeat(200) { if (!done()) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
    }

    /**
     * Records each interstitial callback by name in call order; revenue is ignored.
     */
    private fun recorder(events: MutableList<String>) = object : InterstititialCallback {
        override fun onInterstitialReady() { events += "ready" }
        override fun onInterstitialClosed() { events += "closed" }
        override fun onInterstitialLoadFail(error: String) { events += "fail" }
        override fun onInterstitialShowSucceed() { events += "shown" }
        override fun onAdRevenuePaid(ad: MaxAd?) {}
    }

    @Test
    fun withNoNetworkEveryAdCallEndsInItsCallback() {
        val act = activity.get()
        ApplovinUtil.initApplovin(act, false)
        var closedOrFailed = 0
        Admob.showAdInter(act, Ads.INTER_INTRO, object : Admob.AdListener {
            override fun onAdClosedOrFailed() { closedOrFailed++ }
        })
        val container = FrameLayout(act).also { act.setContentView(it) }
        val line = View(act)
        Admob.showAdBanner(act, Ads.BANNER, container, line)
        assertEquals(2, container.childCount) // the banner and its shimmer placeholder
        idleUntil { closedOrFailed > 0 && container.childCount == 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)) // past the load timeout
        // Still exactly one callback after the timeout has passed, so failure and timeout do not
        // both report.
        assertEquals(1, closedOrFailed)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, line.visibility)

        val events = mutableListOf<String>()
        // With no loaded ad and no wait, the helper reports closed at once, synchronously.
        ApplovinUtil.showInterstitialsWithDialogCheckTime(act, 0, recorder(events))
        assertEquals(listOf("closed"), events)
    }

    @Test
    fun readyInterstitialShowsAfterTheWaitingDialog() {
        val act = activity.get()
        // An ad that is always ready and, on show, fires displayed then hidden, so the helper's
        // listener reports shown then closed.
        ApplovinUtil.interstitialAd = object : MaxInterstitialAd("unit", act) {
            var shown: MaxAdListener? = null
            override fun setListener(l: MaxAdListener?) { shown = l }
            override fun isReady() = true
            override fun showAd() { shown!!.onAdDisplayed(ad); shown!!.onAdHidden(ad) }
        }
        val events = mutableListOf<String>()
        ApplovinUtil.showInterstitialsWithDialogCheckTime(act, 1500, recorder(events))
        assertTrue((ShadowDialog.getLatestDialog() as SweetAlertDialog).isShowing)
        assertEquals(emptyList<String>(), events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(listOf("shown", "closed"), events)
        // After the interstitial closes, app-open ads on resume are enabled again.
        assertTrue(AppOpenManager.getInstance().isAppResumeEnabled)
    }

    @Test
    fun appOpenAdNeverShowsOverADisabledActivity() {
        var shows = 0
        val manager = AppOpenManager.getInstance()
        manager.isAppResumeEnabled = true
        manager.appOpenAd = object : MaxAppOpenAd("unit", ApplicationProvider.getApplicationContext()) {
            override fun isReady() = true
            override fun showAd() { shows++ }
        }
        // With this activity class disabled, a resume cycle must not show the ready app-open ad;
        // enabling it again lets the next cycle show it once.
        manager.disableAppResumeWithActivity(AppCompatActivity::class.java)
        activity.pause().stop().restart().resume()
        assertEquals(0, shows)
        manager.enableAppResumeWithActivity(AppCompatActivity::class.java)
        activity.pause().stop().restart().resume()
        assertEquals(1, shows)
    }
}
