package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import android.net.wifi.WifiManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.idleUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import com.connectsdk.service.DeviceService
import java.io.File
import java.net.InetAddress

/** Picks the first TV of the shown device list; returns the names it listed. */
fun chooseTv(): List<String> {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    val list = dialog.listView
    val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    list.performItemClick(null, 0, 0)
    idleUntil { CastManager.getInstance().isConnected }
    return names
}

/** The device's Wi-Fi address in this run: loopback. */
fun giveDeviceLoopbackAddress() {
    val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
    shadowOf(wifi.connectionInfo).setInetAddress(InetAddress.getLoopbackAddress())
}

/** What the connected TV has fetched so far, waiting until it holds [count] items. */
fun tvReceived(count: Int): List<DeviceService.Received> {
    val tv = CastManager.getInstance().connectableDevice.getCapability(DeviceService::class.java)
    idleUntil { tv.received.size >= count }
    return tv.received
}

/** MediaStore with one image (id 1) and one video (id 2), whose files are [files] by mime type. */
class MediaStoreProvider(private val files: Map<String, File>) : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply {
            val (mime, file) = files.entries.first { uri.path!!.contains(it.key.substringBefore('/')) }
            addRow(projection!!.map {
                mapOf("_id" to if (mime.startsWith("image")) 1L else 2L, "_display_name" to file.name,
                    "mime_type" to mime, "_data" to file.path, "duration" to 5000L)[it] ?: 0L
            })
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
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
        assertEquals(listOf("DLNA TV"), chooseTv())
        assertTrue(CastManager.getInstance().isConnected)
        assertEquals("DLNA", CastManager.getInstance().connectableDevice.connectedServiceNames)
    }

    @Test
    fun tappingASuggestedImageThenVideoCastsTheirBytesToTheTv() {
        val app = RuntimeEnvironment.getApplication()
        val files = mapOf("image/jpeg" to "photo.jpg", "video/mp4" to "clip.mp4").mapValues { (mime, name) ->
            File(app.filesDir, name).apply { writeBytes("$mime bytes".toByteArray()) }
        }
        ShadowContentResolver.registerProviderInternal("media", MediaStoreProvider(files))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        giveDeviceLoopbackAddress()
        val activity = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        val images = activity.findViewById<RecyclerView>(R.id.rcv_suggest_image)
        val videos = activity.findViewById<RecyclerView>(R.id.rcv_suggest_video)
        idleUntil { images.childCount > 0 && videos.childCount > 0 }

        // No TV yet: the tap shows the TV list first and casts once one is chosen.
        images.getChildAt(0).performClick()
        chooseTv()
        videos.getChildAt(0).performClick()
        val received = tvReceived(2)
        assertEquals(listOf("image/jpeg", "video/mp4"), received.map { it.contentType })
        assertArrayEquals(files["image/jpeg"]!!.readBytes(), received[0].bytes)
        assertArrayEquals(files["video/mp4"]!!.readBytes(), received[1].bytes)
        assertTrue(received.all { it.url.startsWith("http://127.0.0.1:") })
    }
}
