/*
 * Exercises the web video browser with a local HTTP server. The browser loads the page set in
 * FragmentCastWebVideo.urlString, spots video requests the WebView makes, casts the chosen video
 * to a TV and saves it as recent media. It also lists pages in history and bookmarks, reopens them
 * and removes them. The helpers navigate within the home activity's nav host, build the
 * WebResourceRequest a WebView hands its client, and pick the first row of the latest list dialog.
 * urlString is a static value shared across screens, so each test sets it before opening a screen.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.MediaPlayer
import com.sun.net.httpserver.HttpServer
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.idleUntil
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import io.realm.Realm
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class WebVideoTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
    private val nav get() = activity.findNavController(R.id.nav_host_fragment)
    /**
     * The fragment the nav host shows now; it is looked up on every access because navigation
     * replaces it.
     */
    private val shown: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun open(dest: Int): View {
        nav.navigate(dest)
        // Idling runs the pending fragment transaction, so the new fragment has a view before
        // requireView.
        shadowOf(Looper.getMainLooper()).idle()
        return shown.requireView()
    }

    /**
     * Only the URL matters to the client in these tests; the rest describes a plain GET
     * sub-resource request with no headers and no gesture.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun chooseInLatestDialog() {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The row view comes from the adapter, so the click does not depend on the dialog's list
        // having laid out its children.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
    }

    @Test
    fun browserOffersTheVideosAPageLoadsAndCastsTheChosenOne() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers 200 with the 4-byte body "clip", which is enough for the TV to fetch.
        server.createContext("/") { it.sendResponseHeaders(200, 4); it.responseBody.use { o -> o.write("clip".toByteArray()) } }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        FragmentCastWebVideo.urlString = "$base/page"
        val view = open(R.id.nav_cast_web_video)
        val webView = view.findViewById<WebView>(R.id.web_view)
        // The shadow records the last URL passed to loadUrl.
        assertEquals("$base/page", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        // Both requests pass through the client as the page's own loads would: an image that must
        // be ignored and an mp4 with a query string that must be counted.
        client.shouldInterceptRequest(webView, request("$base/logo.png"))
        client.shouldInterceptRequest(webView, request("$base/v/clip.mp4?t=1"))
        shadowOf(Looper.getMainLooper()).idle()
        val videos = view.findViewById<Button>(R.id.btn_videos)
        assertEquals(View.VISIBLE, videos.visibility)
        // The label counts only the mp4 request, not the png.
        assertEquals("Cast a video (1 found)", videos.text)

        // The first dialog lists the found videos. Because no TV is connected yet, choosing one
        // brings up a second dialog to pick the TV.
        videos.performClick()
        chooseInLatestDialog() // the video
        chooseInLatestDialog() // no TV connected yet: the TV picker
        val tv = CastManager.getInstance().connectableDevice
        // Connecting and sending both finish after the click, so the test waits for the device to
        // be connected and to hold a received item.
        idleUntil { tv.isConnected && (tv.getCapability(MediaPlayer::class.java) as DeviceService).received.isNotEmpty() }
        val got = (tv.getCapability(MediaPlayer::class.java) as DeviceService).received.single()
        // The URL reaches the TV unchanged, query string included, sent as video/mp4.
        assertEquals("$base/v/clip.mp4?t=1" to "video/mp4", got.url to got.mimeType)
        val recent = Realm.getDefaultInstance().where(RecentMedia::class.java).findAll().single()
        assertEquals(4 to "$base/v/clip.mp4?t=1", recent.type to recent.url)
        server.stop(0)
    }

    @Test
    fun historyAndBookmarksShowOpenAndRemoveThePages() {
        // This page is never fetched; calling onPageFinished by hand is what makes the browser
        // record it.
        val page = "http://127.0.0.1:9/page"
        FragmentCastWebVideo.urlString = page
        val browser = open(R.id.nav_cast_web_video)
        val webView = browser.findViewById<WebView>(R.id.web_view)
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        // Bookmarks the page just finished, so both history and bookmarks hold this one entry.
        browser.findViewById<View>(R.id.iv_bookmark).performClick()

        for (dest in listOf(R.id.nav_history, R.id.nav_bookmarks)) {
            // Setting a different value first shows that tapping the row is what sets urlString
            // back to the page.
            FragmentCastWebVideo.urlString = "web_browser"
            var item = open(dest).findViewById<RecyclerView>(R.id.rv_list).getChildAt(0)
            assertEquals(page, item.findViewById<TextView>(R.id.tv_url).text)
            item.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(R.id.nav_cast_web_video to page, nav.currentDestination!!.id to FragmentCastWebVideo.urlString)

            nav.popBackStack()
            shadowOf(Looper.getMainLooper()).idle()
            // After popping back, the list screen's view is rebuilt, so the fragment and its rows
            // are looked up again.
            val list = shown.requireView()
            item = list.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0)
            item.findViewById<View>(R.id.iv_more).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            // The popup menu's listener is called directly with the Remove item, as a tap on that
            // item would call it.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_remove_item))
            // Removing the only entry empties the list and shows the empty-state view.
            idleUntil { list.findViewById<RecyclerView>(R.id.rv_list).childCount == 0 }
            assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_empty).visibility)
        }
    }
}
