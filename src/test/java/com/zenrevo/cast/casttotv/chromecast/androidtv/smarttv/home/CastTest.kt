/*
 * Holds helpers that other cast tests also import, plus tests for the toolbar's cast menu and for
 * casting suggested local media. chooseTv picks the first row of the latest dialog and waits for
 * CastManager to report a connection. giveDeviceLoopbackAddress sets the shadow Wi-Fi address, so
 * served media URLs use 127.0.0.1. tvReceived waits until the connected device's DeviceService
 * capability holds enough items. The suggested media come from an SqlMediaStore registered as the
 * media content provider.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.connectsdk.service.DeviceService
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.idleUntil
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.local.SqlMediaStore
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress

/** Picks the first TV in the shown TV list; returns the names listed. */
fun chooseTv(): List<String> {
    // Expects the latest dialog to be the TV list; casting without a connected TV shows that list
    // first.
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    val list = dialog.listView
    // Reads one name per adapter row before the click, so callers can check exactly which TVs were
    // offered.
    val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    // A null view with position 0 still calls the list's item listener, which picks the first TV.
    list.performItemClick(null, 0, 0)
    idleUntil { CastManager.getInstance().isConnected }
    return names
}

/** The device's Wi-Fi address in this run: loopback. */
fun giveDeviceLoopbackAddress() {
    val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
    // Setting the address on the shadowed connection info makes the app report loopback as its
    // Wi-Fi address.
    shadowOf(wifi.connectionInfo).setInetAddress(InetAddress.getLoopbackAddress())
}

/** What the connected TV fetched, once it holds [count] items. */
fun tvReceived(count: Int): List<DeviceService.Received> {
    val tv = CastManager.getInstance().connectableDevice.getCapability(DeviceService::class.java)
    // Uses >= so extra items do not stall the wait; callers that need an exact count check it
    // themselves, for example with single().
    idleUntil { tv.received.size >= count }
    return tv.received
}

@RunWith(RobolectricTestRunner::class)
class CastTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun castMenuListsTheTvAndConnectsIt() {
        val activity = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.castMenu, 0)
        // An exact list means only the one DLNA TV was offered.
        assertEquals(listOf("DLNA TV"), chooseTv())
        assertEquals("DLNA", CastManager.getInstance().connectableDevice.connectedServiceNames)
    }

    @Test
    fun tappingASuggestedImageThenVideoCastsTheirBytesToTheTv() {
        val app = RuntimeEnvironment.getApplication()
        val store = SqlMediaStore().also { ShadowContentResolver.registerProviderInternal("media", it) }
        // For each kind, a file holding "<name> bytes" is written and a row with its display name,
        // MIME type and path is inserted.
        for ((kind, name, mime) in listOf(Triple("images", "photo.jpg", "image/jpeg"), Triple("video", "clip.mp4", "video/mp4"))) {
            val file = File(app.filesDir, name).apply { writeBytes("$name bytes".toByteArray()) }
            store.insert(Uri.parse("content://media/external/$kind/media"), ContentValues().apply {
                put("_display_name", name); put("mime_type", mime); put("_data", file.path)
            })
        }
        // The permissions are granted before the activity exists, so the suggestion lists can read
        // the store when they first load.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        giveDeviceLoopbackAddress()
        val activity = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        val images = activity.findViewById<RecyclerView>(R.id.rcv_suggest_image)
        val videos = activity.findViewById<RecyclerView>(R.id.rcv_suggest_video)
        // Both suggestion lists fill in after setup, so the test waits until each has a row to
        // tap.
        idleUntil { images.childCount > 0 && videos.childCount > 0 }

        // No TV yet: the tap shows the TV list first and casts once one is chosen.
        images.getChildAt(0).performClick()
        chooseTv()
        // The TV is already connected now, so this tap casts without showing the picker.
        videos.getChildAt(0).performClick()
        // Expects two fetches, image first, each with its content type and the exact bytes written
        // above.
        val received = tvReceived(2)
        assertEquals(listOf("image/jpeg" to "photo.jpg bytes", "video/mp4" to "clip.mp4 bytes"),
            received.map { it.contentType to String(it.bytes) })
        assertTrue(received.all { it.url.startsWith("http://127.0.0.1:") })
        val recent = Realm.getDefaultInstance().where(RecentMedia::class.java).findAll().map { it.title to it.type }
        // Compared as sets, so the order in which the two records were saved does not matter.
        assertEquals(setOf("photo.jpg" to 0, "clip.mp4" to 1), recent.toSet())
    }
}
