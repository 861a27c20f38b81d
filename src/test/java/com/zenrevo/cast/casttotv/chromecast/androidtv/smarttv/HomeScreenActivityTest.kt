/*
 * Drives the home screen's navigation drawer and new-intent handling under Robolectric. Each
 * drawer tap opens the drawer without animation, runs the item's action and then steps the close
 * animation frame by frame, so work that runs as the drawer shuts gets done. The tests check that
 * items reach their destinations and that the cast guide starts only with the first one. They also
 * check that Share starts a chooser with the store link and that Rate shows a dialog. Finally,
 * they check that guide extras delivered through onNewIntent choose a destination or open the
 * drawer.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.navigation.findNavController
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv.CastTVGuideActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenActivityTest {
    /**
     * Building the controller creates the activity without running onCreate, so the storage
     * permissions are granted before setup() runs.
     */
    private val controller = Robolectric.buildActivity(HomeScreenActivity::class.java).also {
        shadowOf(it.get().application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    private val activity get() = controller.get()
    /**
     * Id of the NavController's current destination, or null while it has none.
     */
    private val destination get() = activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Runs the drawer's slide: no frames are drawn here, so this steps them. */
    private fun slide() = repeat(40) {
        // Each step advances the main looper by one 16 ms frame and lets the DrawerLayout move its
        // scroller; 40 steps cover 640 ms of sliding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        activity.binding.drawerLayout.computeScroll()
    }

    /** Taps a drawer item in the open drawer, which then slides shut. */
    private fun select(id: Int) {
        // Opening without animation puts the drawer fully open at once, so the close always starts
        // from the same state.
        activity.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        // Runs the menu item's action as a tap would, through the NavigationView's item listener.
        activity.binding.navView.menu.performIdentifierAction(id, 0)
        slide()
    }

    @Test
    fun drawerItemsReachDestinationsAfterTheAdAndTheGuideOpensOnce() {
        controller.setup()
        select(R.id.nav_local_photo)
        idleUntil { destination == R.id.nav_local_photo }
        assertEquals(R.id.nav_local_photo, destination)
        // The first item's tap also starts CastTVGuideActivity; the later assertNull shows the
        // second item starts nothing.
        assertEquals(CastTVGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        select(R.id.nav_local_video)
        idleUntil { destination == R.id.nav_local_video }
        assertEquals(R.id.nav_local_video, destination)
        assertNull(shadowOf(activity).nextStartedActivity)
        // Each item acts once: reselecting Videos, then Music, leaves nothing for a later close.
        select(R.id.nav_local_video)
        select(R.id.nav_local_audio)
        idleUntil { destination == R.id.nav_local_audio }
        // Opening and closing with no item chosen checks that none of the earlier selections is
        // acted on again when this close ends.
        activity.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
        slide()
        // This wait is expected to run out without the destination changing; the assertion then
        // confirms it is still Music.
        idleUntil(3000) { destination != R.id.nav_local_audio }
        assertEquals(R.id.nav_local_audio, destination)
    }

    @Test
    fun shareOffersTheStoreLink() {
        controller.setup()
        select(R.id.nav_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that intent carries the
        // store link as text.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.packageName, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateShowsTheRatingDialog() {
        controller.setup()
        select(R.id.nav_rate_us)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun guideExtrasActOnNewIntent() {
        controller.setup()
        // newIntent delivers the intent to the running activity through onNewIntent instead of
        // creating a new one.
        controller.newIntent(Intent().putExtra("startMirroringPC", true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_screen_mirroring_pc_phone, destination)
        controller.newIntent(Intent().putExtra("startCastToTv", true))
        // The drawer opens with its animation, so the frames are stepped before isDrawerOpen is
        // checked.
        slide()
        assertTrue(activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
    }
}
