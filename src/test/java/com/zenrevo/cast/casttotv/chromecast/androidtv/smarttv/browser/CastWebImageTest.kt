/*
 * Tests the web image search screen against a local PixabayServer and the TV picked through
 * chooseTv. The app finds the server through the pixabay.url system property, and setUp sets the
 * device's Wi-Fi address to loopback. searchAndTap types a query letter by letter while one-letter
 * queries are answered late. It checks that the grid ends with only the final query's single hit,
 * then taps that hit. The tests then check what the TV received, the recent-media record saved to
 * Realm, and the URL form sent when the connectsdk.tv property names Roku.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.os.Environment
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.Hit
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.chooseTv
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.giveDeviceLoopbackAddress
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.tvReceived
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.idleUntil
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import io.realm.Realm
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pixabay.PixabayServer

@RunWith(RobolectricTestRunner::class)
class CastWebImageTest {
    /** Answers one-letter queries last, as a slow reply to an earlier keystroke would arrive. */
    private val pixabay = object : PixabayServer() {
        // Delays only replies to single-letter q values, by 800 ms, so the answer to the first
        // keystroke arrives after the answers to longer queries.
        override fun serve(session: IHTTPSession): Response =
            super.serve(session).also { if (session.parms["q"]?.length == 1) Thread.sleep(800) }
    }

    @Before
    fun setUp() {
        pixabay.start()
        // The port is known only once the server is running, so the property is set after start().
        System.setProperty("pixabay.url", "http://127.0.0.1:${pixabay.listeningPort}")
        giveDeviceLoopbackAddress()
    }

    @After
    fun tearDown() {
        pixabay.stop()
        System.clearProperty("pixabay.url")
        // Only the Roku test sets connectsdk.tv, but clearing it after every test keeps it from
        // leaking into the next one.
        System.clearProperty("connectsdk.tv")
        stopKoin()
    }

    private val activity by lazy { Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get() }

    /**
     * Opens the web image screen, types [query] a letter at a time, faster than the server answers,
     * waits for its one result and taps it. The grid shows the last query's hits only, even where a
     * slower answer to its first letter finds more images.
     */
    private fun searchAndTap(query: String): Hit {
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_cast_web_image)
        // Waits for the grid's first images before typing, so the results checked later come from
        // the typed queries.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rv_pages)?.childCount ?: 0 > 0 }
        val grid = activity.findViewById<RecyclerView>(R.id.rv_pages)
        // For "snow" this sets "s", "sn", "sno" and "snow" in turn, each text change able to start
        // its own search.
        query.indices.forEach { activity.findViewById<EditText>(R.id.edt_search).setText(query.take(it + 1)) }
        val results = { (grid.adapter as ListAdapter<*, *>).currentList }
        // Waits for a single result whose row is laid out, so the tap below has a view to click.
        idleUntil { results().size == 1 && grid.findViewHolderForAdapterPosition(0) != null }
        // Leaves 1000 for the 800 ms one-letter reply to arrive; the assertion then shows that it
        // did not replace the single hit.
        idleUntil(1000) { results().size != 1 }
        assertEquals(1, results().size)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Waiting for videoWebServer to become non-null shows that the tap went on to serving the
        // image.
        idleUntil { CastManager.getInstance().videoWebServer != null }
        return results().single() as Hit
    }

    @Test
    fun searchedImageIsRecordedAndItsDownloadCastToTheTv() {
        val hit = searchAndTap("snow")
        chooseTv()
        // The image downloaded to the pictures directory as temp.jpeg must match, byte for byte,
        // what the TV fetched.
        val served = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpeg")
        assertArrayEquals(served.readBytes(), tvReceived(1).single().bytes)
        val recent = Realm.getDefaultInstance().where(RecentMedia::class.java).findAll().single()
        // The recent entry keeps the hit's large image as its url and its preview as its icon
        // path.
        assertEquals(listOf(3, hit.largeImageURL, hit.previewURL), listOf(recent.type, recent.url, recent.iconPath))
    }

    @Test
    fun aConnectedRokuGetsTheUrlWithTheSuffix() {
        System.setProperty("connectsdk.tv", "Roku")
        // Here the TV is connected from the cast menu before any image is chosen, while the other
        // test picks the TV only after tapping.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.castMenu, 0)
        chooseTv()
        searchAndTap("rose")
        val url = tvReceived(1).single().url
        // The URL must be loopback on any port with the path "/;"; the URL itself is the failure
        // message.
        assertTrue(url, url.matches(Regex("http://127\\.0\\.0\\.1:\\d+/;")))
    }
}
