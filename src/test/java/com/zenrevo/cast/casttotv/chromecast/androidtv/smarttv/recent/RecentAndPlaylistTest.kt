/*
 * Robolectric tests for the recent-media screen and the playlist screen. Recent rows are seeded
 * through Realm or saveToRecentMedia before start builds the activity on a destination. list and
 * row look up rv_list under any root view, so they work both in the activity and inside a dialog's
 * window. choose picks a row's popup-menu item by id, and answer fills in the name dialog.
 * Playlist state is read from the activity-scoped MediaDatabaseViewModel, and casts are checked
 * through the received list of the DeviceService held by the device that DiscoveryManager found.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent

import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.service.DeviceService
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.saveToRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.toMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.idleUntil
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class RecentAndPlaylistTest {
    /**
     * Set by start, so a test must call start before any helper that uses the activity.
     */
    private lateinit var activity: HomeScreenActivity

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Runs the work posted to the main looper. Clicks, navigation and LiveData updates only take
     * effect once it runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(destination: Int) {
        activity = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        open(destination)
    }

    private fun open(destination: Int) {
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(destination)
        idle()
    }

    private fun list(root: View = activity.window.decorView) = root.findViewById<RecyclerView>(R.id.rv_list)

    /**
     * Positions are adapter positions, day headers included. The !! throws when that position has
     * no laid-out holder.
     */
    private fun row(i: Int, root: View = activity.window.decorView) = list(root).findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Anything that is not a RecentMedia is a day header and shows as "day", giving lists such as
     * [day, b, a, day, old].
     */
    private fun titles() = (list().adapter as ListAdapter<*, *>).currentList.map { if (it is RecentMedia) it.title else "day" }

    /**
     * Returns the ViewModel scoped to the activity, creating it on the first request.
     */
    private fun viewModel() = ViewModelProvider(activity).get(MediaDatabaseViewModel::class.java)

    private fun playlists() = viewModel().playlist.value!!.map { it.title to it.list.map { m -> m.title } }

    /** Opens the row's option menu and picks [itemId] in it. */
    private fun choose(row: View, itemId: Int) {
        row.findViewById<View>(R.id.iv_more).performClick()
        idle()
        val menu = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        // Finds the item by its menu id rather than its position, so the menu's order does not
        // matter. first throws if the id is missing.
        menu.performItemClick(null, (0 until menu.count).first { (menu.getItemAtPosition(it) as MenuItem).itemId == itemId }, 0)
        idle()
    }

    /** Types [name] in the name dialog on top and presses OK. */
    private fun answer(name: String) {
        // Assumes the name dialog is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_name).setText(name)
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        idle()
    }

    @Test
    fun recentListsByDayNewestFirstRemovesOneAndAllAfterConfirm() {
        Realm.getDefaultInstance().executeTransaction {
            // lastModified is one day after the epoch, so "old" falls on a much earlier day than
            // the rows saved now.
            it.copyToRealmOrUpdate(RecentMedia(title = "old", uri = "content://m/1", lastModified = 86_400_000L))
        }
        Media(2, Uri.parse("content://m/2"), "a", "image/jpeg").saveToRecentMedia(0)
        // The 5 ms sleep gives "b" a later timestamp than "a", which makes the order newest first,
        // b then a, fixed.
        Thread.sleep(5)
        saveToRecentMedia(RecentMedia(type = 4, title = "b", url = "http://127.0.0.1/b.mp4", mimeType = "video/mp4"))
        start(R.id.nav_recent_media)
        // Two days give two headers: today's, holding b and a, then the one for old.
        assertEquals(listOf("day", "b", "a", "day", "old"), titles())
        assertTrue(row(0).findViewById<TextView>(R.id.tv_date).text.startsWith("Today - "))
        // A row that showed the photo, reused for the web video, shows the video's address again.
        val adapter = list().adapter as ListAdapter<*, RecyclerView.ViewHolder>
        // The holder is created with the photo's view type (position 2) and then bound to the
        // photo and then to the web video at position 1.
        val holder = adapter.createViewHolder(list(), adapter.getItemViewType(2))
        listOf(2, 1).forEach { adapter.bindViewHolder(holder, it) }
        assertTrue(holder.itemView.findViewById<View>(R.id.tv_info).visibility == View.VISIBLE)

        // Removes "a" from row 2. Today's header stays because "b" is still in that day.
        choose(row(2), R.id.action_clear)
        assertEquals(listOf("day", "b", "day", "old"), titles())

        // Clear-all asks for confirmation first, and only tv_ok empties the list, headers
        // included.
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        idle()
        assertEquals(emptyList<String>(), titles())
        assertTrue(activity.findViewById<View>(R.id.iv_empty).isShown)
    }

    @Test
    fun playlistsCreateRenameFillCastAndRemove() {
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Saved as a video (type 1) with a 61 000 ms duration, so the recent list holds the clip.
        Media(9, Uri.fromFile(clip), "clip", "video/mp4", 61_000).saveToRecentMedia(1)
        start(R.id.nav_playlist)
        val create = { name: String -> shadowOf(activity).clickMenuItem(R.id.action_add); answer(name) }
        // A name of only a space counts as blank and is refused with a toast.
        create(" ")
        assertEquals(activity.getString(R.string.name_must_not_be_blank), ShadowToast.getTextOfLatestToast())
        create("Road")
        create("Road")
        assertEquals(activity.getString(R.string.name_is_already_existed), ShadowToast.getTextOfLatestToast())
        // The duplicate name is refused and the dialog stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        choose(row(0), R.id.action_rename)
        answer("Trip")
        assertEquals(listOf("Trip" to emptyList<String>()), playlists())

        // Recent item -> sheet: to the existing playlist, then to a new one.
        open(R.id.nav_recent_media)
        // Row 0 is a day header, so the clip is at row 1.
        choose(row(1), R.id.action_add_to_playlist)
        val sheet = ShadowDialog.getLatestDialog()
        // Row 0 in the sheet's own list is Trip, so tapping it adds the clip to Trip.
        row(0, sheet.window!!.decorView).performClick()
        sheet.cancel()
        idle()
        choose(row(1), R.id.action_add_to_playlist)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_add).performClick()
        idle()
        // The blank name is refused while the dialog stays up, so the next answer reuses it to
        // create Mix.
        answer(" ")
        assertEquals(activity.getString(R.string.name_must_not_be_blank), ShadowToast.getTextOfLatestToast())
        answer("Mix")
        assertEquals(listOf("Trip" to listOf("clip"), "Mix" to listOf("clip")), playlists())

        // Trip's items: a tap asks for a TV, then casts the clip to it.
        val wifi = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Puts the phone's Wi-Fi address on loopback, so addresses the app serves from can be
        // fetched by the TV on this machine.
        shadowOf(wifi.connectionInfo).setInetAddress(InetAddress.getByName("127.0.0.1"))
        open(R.id.nav_playlist)
        // The first tap opens Trip's items. The second tap casts the clip and asks for a TV, and
        // the first TV in the chooser is picked.
        row(0).performClick()
        idle()
        row(0).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val tv = DiscoveryManager.getInstance().compatibleDevices.values.first()
        // getCapability gives null until the device has connected, hence the safe call while
        // waiting.
        idleUntil { tv.getCapability(DeviceService::class.java)?.received?.isNotEmpty() == true }
        assertArrayEquals(byteArrayOf(1, 2, 3), tv.getCapability(DeviceService::class.java)!!.received[0].bytes)

        // A playlist whose first item is from the web casts that item by its address.
        val url = CastManager.getInstance().getLocalIpAddress(CastManager.getInstance().randomPort)
        // Created through the view model rather than the dialogs. Trip, Mix and Web are then rows
        // 0, 1 and 2.
        val web = PlaylistModel("Web").also { viewModel().insertPlaylist(it) }
        viewModel().addToPlaylist(web, RecentMedia(type = 4, title = "web", url = url, mimeType = "video/mp4"))
        open(R.id.nav_playlist)
        choose(row(2), R.id.action_cast)
        // Entries are added only when a fetch succeeds, so a second entry shows the TV fetched
        // this URL.
        idleUntil { tv.getCapability(DeviceService::class.java)!!.received.size > 1 }
        assertEquals(url, tv.getCapability(DeviceService::class.java)!!.received[1].url)

        open(R.id.nav_playlist)
        // Removes Mix from row 1, leaving Trip and Web.
        choose(row(1), R.id.action_remove)
        assertEquals(listOf("Trip", "Web"), playlists().map { it.first })
    }

    @Test
    fun castingAgainMovesMediaToTopWithItsDuration() {
        // Built straight from the application, with no activity, so it reads Realm on its own.
        val viewModel = MediaDatabaseViewModel(RuntimeEnvironment.getApplication())
        val song = Media(3, Uri.parse("content://m/3"), "song", "audio/mpeg", 75_000, 0, 0)
        song.saveToRecentMedia(2)
        Media(4, Uri.parse("content://m/4"), "other", "audio/mpeg").saveToRecentMedia(2)
        Thread.sleep(5)
        // Saving an item again moves it to the top instead of adding a second row. The sleep gives
        // it the newest timestamp.
        song.saveToRecentMedia(2)
        idle()
        val recent = viewModel.recentMediaList.value!!
        assertEquals(listOf("song", "other"), recent.map { it.title })
        // 75 000 ms is 1 minute 15 seconds, shown as "01:15".
        assertEquals("01:15", recent[0].duration)
        // Converting the saved row back gives a Media equal to the one that was saved.
        assertEquals(song, recent[0].toMedia())
    }
}
