/*
 * Drives the home screen's local photo, video and audio lists in Robolectric against
 * SqlMediaStore, a content provider registered for the "media" authority that keeps each
 * MediaStore collection in its own in-memory SQLite table. addFile writes a real file into the
 * app's files directory and inserts a row that points at it, so anything cast is later served from
 * that file's bytes. open navigates to a list and reads its names, tap clicks a row, and what the
 * TV fetched is read through tvReceived. Each test checks list order, the received bytes and the
 * Realm RecentMedia rows written along the way.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.local

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.chooseTv
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.giveDeviceLoopbackAddress
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.tvReceived
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.idleUntil
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import io.realm.Realm
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** MediaStore over one in-memory SQLite table per collection (images, video, audio). */
class SqlMediaStore : ContentProvider() {
    /**
     * Passing null creates an in-memory database, so rows last only as long as this provider, and
     * JUnit builds a new test instance, with a new provider, for each test.
     */
    private val db = SQLiteDatabase.create(null)
    private fun table(uri: Uri) = uri.pathSegments[1].also {
        db.execSQL("CREATE TABLE IF NOT EXISTS $it (_id INTEGER PRIMARY KEY, _display_name, mime_type, date_added, _size, _data, width, height, duration)")
    }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        db.query(table(uri), projection, selection, args, null, null, order)
    /**
     * The returned URI is the collection URI plus the new row id, for example .../video/media/1
     * for the first video inserted.
     */
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))
    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class LocalMediaTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Registering in the field initializer puts the provider in place before the lazily built
     * activity runs its first query.
     */
    private val store = SqlMediaStore().also { ShadowContentResolver.registerProviderInternal("media", it) }
    /**
     * Built on first use, so permissions are granted before the activity starts and its lists can
     * read storage.
     */
    private val activity by lazy {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        giveDeviceLoopbackAddress()
        Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Clears Koin's global context, so the next test starts with no Koin context still
        // running.
        stopKoin()
    }

    /**
     * Each file holds "<name> bytes", for example "new.mp4 bytes", which is what the tests expect
     * the TV to receive. _data stores the absolute path. Size, dimensions and duration are left
     * null.
     */
    private fun addFile(collection: Uri, name: String, mime: String, added: Long) = File(app.filesDir, name).apply {
        writeBytes("$name bytes".toByteArray())
        store.insert(collection, ContentValues().apply {
            put("_display_name", name); put("mime_type", mime); put("date_added", added); put("_data", path)
        })
    }

    /** Opens [destination] and returns the names its list shows once it holds [count] rows. */
    private fun open(destination: Int, count: Int): List<String> {
        activity.findNavController(R.id.nav_host_fragment).navigate(destination)
        // Waits for exactly [count] laid-out children, so [count] must not be more rows than fit
        // on screen.
        idleUntil { activity.findViewById<RecyclerView?>(R.id.rv_images)?.childCount == count }
        val list = activity.findViewById<RecyclerView>(R.id.rv_images)
        return (0 until count).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /**
     * Positions count laid-out children, which match adapter positions only while the list is
     * unscrolled.
     */
    private fun tap(position: Int) = activity.findViewById<RecyclerView>(R.id.rv_images).getChildAt(position).performClick()

    /**
     * Pairs of (type, title) for every RecentMedia row in the default Realm. Type 0 is a photo, 1
     * a video and 2 audio, going by the assertions below.
     */
    private fun recent() = Realm.getDefaultInstance().where(RecentMedia::class.java).findAll().map { it.type to it.title }

    @Test
    fun videoAndAudioListNewestFirstAndATapCastsAndRecordsIt() {
        addFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "old.mp4", "video/mp4", 100)
        addFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "new.mp4", "video/mp4", 200)
        addFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", "audio/mpeg", 100)
        // date_added 200 sorts new.mp4 ahead of old.mp4 (100), so the list is newest first.
        assertEquals(listOf("new.mp4", "old.mp4"), open(R.id.nav_local_video, 2))
        tap(0)
        chooseTv()
        // No chooseTv here: the TV picked for the first cast is reused for the audio cast.
        assertEquals(listOf("song.mp3"), open(R.id.nav_local_audio, 1))
        tap(0)
        val received = tvReceived(2)
        assertEquals(listOf("new.mp4 bytes", "song.mp3 bytes"), received.map { String(it.bytes) })
        // Compared as a set because the test does not fix the order of Realm's results.
        assertEquals(setOf(1 to "new.mp4", 2 to "song.mp3"), recent().toSet())
    }

    @Test
    fun aTappedPhotoOpensInThePagerWhereThePhotoSwipedToIsCast() {
        addFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "image/jpeg", 200)
        addFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg", "image/jpeg", 100)
        // a.jpg has the later date_added (200), so it comes first and b.jpg is at position 1.
        assertEquals(listOf("a.jpg", "b.jpg"), open(R.id.nav_local_photo, 2))
        tap(1)
        chooseTv()
        // Skips any AlertDialog, such as the TV chooser, to find the dialog that holds the photo
        // pager.
        val pagerDialog = ShadowDialog.getShownDialogs().first { it !is AlertDialog }
        val pager = pagerDialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager2
        // The pager opens at the photo that was tapped, index 1 (b.jpg).
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        val received = tvReceived(2)
        assertEquals(listOf("b.jpg bytes", "a.jpg bytes"), received.map { String(it.bytes) })
        // Both photos were sent to the TV, but only the tapped photo, b.jpg, is recorded as
        // recent. The photo swiped to is cast but not recorded.
        assertEquals(listOf(0 to "b.jpg"), recent())
    }

    @Test
    fun anEmptyListSaysSo() {
        // The audio table is empty, so a count of 0 is reached as soon as the list exists.
        open(R.id.nav_local_audio, 0)
        // The toast comes later than the empty list, so the test waits for it.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.local_empty), ShadowToast.getTextOfLatestToast())
    }
}
