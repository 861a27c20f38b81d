/*
 * Checks under Robolectric that starting the application sets up its parts: a StreamServer can be
 * resolved from Koin's global context, a default Realm opens, and an XLog line reaches a log file
 * in the cache directory. A second test checks that the TV-selection screen's button starts the
 * cast-screen settings when an activity handles them, and the Wi-Fi settings otherwise. Both tests
 * stop Koin afterwards.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.elvishew.xlog.XLog
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.activity.SelectTVScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastApplication
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc.StreamServer
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @After
    fun tearDown() {
        // Koin is started along with the application, so stopping it here lets the next test's
        // application start it afresh.
        stopKoin()
    }

    /** Jobs 1 and 17: the application starts its parts; XLog writes to cacheDir by date + suffix. */
    @Test
    fun applicationStartsItsPartsAndLogsToDatedFile() {
        // Asking for the application context makes Robolectric create CastApplication and run its
        // startup before the assertions below.
        val app = ApplicationProvider.getApplicationContext<CastApplication>()
        assertNotNull(GlobalContext.get().get<StreamServer>())
        assertNotNull(Realm.getDefaultInstance())
        // This event call has no assertion of its own; the test only needs it to return before the
        // XLog line is written.
        app.logEvent("open_app_version_105")
        XLog.i("started")
        // The expected name is the current date in yyyy-MM-dd form, an underscore, then the
        // application's hash code.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val log = File(app.cacheDir, day + "_" + app.hashCode())
        // The line may reach the file after the call returns, so the test waits up to 5000 for a
        // non-empty file before reading it.
        idleUntil(5000) { log.exists() && log.length() > 0 }
        assertTrue(log.readText().contains("started"))
    }

    /** Job 13: the system's cast-screen settings, or the Wi-Fi settings where nothing handles them. */
    @Test
    fun selectTvOpensCastSettingsElseWifiSettings() {
        val activity = Robolectric.buildActivity(SelectTVScreenActivity::class.java).setup().get()
        val shadowActivity = shadowOf(activity)
        // With checkActivities(true), starting an intent that no activity resolves fails, so the
        // screen has to find a handler before it starts anything.
        shadowOf(activity.application).checkActivities(true)
        val settings = ComponentName("com.android.settings", "Settings")
        shadowOf(activity.packageManager).addActivityIfNotPresent(settings)
        shadowOf(activity.packageManager).addIntentFilterForActivity(
            settings, IntentFilter(Settings.ACTION_WIFI_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        activity.binding.btnSelectTv.performClick()
        // peekNextStartedActivity leaves the intent queued; nextStartedActivity below removes it,
        // so the second wait needs a new start.
        idleUntil { shadowActivity.peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowActivity.nextStartedActivity.action)

        // Adding the cast action to the same activity makes it resolvable, so the second tap must
        // choose it over Wi-Fi.
        shadowOf(activity.packageManager).addIntentFilterForActivity(
            settings, IntentFilter(SelectTVScreenActivity.CAST_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        activity.binding.btnSelectTv.performClick()
        idleUntil { shadowActivity.peekNextStartedActivity() != null }
        assertEquals(SelectTVScreenActivity.CAST_SETTINGS, shadowActivity.nextStartedActivity.action)
    }
}
