/*
 * Drives PC streaming from the home screen: an intent with startMirroringPC shows the streaming
 * screen, its button asks for screen capture, and after an OK result ScreenCaptureService is
 * started. Robolectric only records started services, so the test builds and runs the service
 * itself. Then StreamServer answers on StreamServer.PORT with a page and the latest frame, which
 * is taken from the FrameStore that Koin holds. Pressing the button again stops the service, and
 * once the service is destroyed nothing listens on the port.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class StreamPcFragmentTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Opening does not send the request. It goes out when responseCode or inputStream is first
     * read.
     */
    private fun get(path: String) =
        URL("http://127.0.0.1:${StreamServer.PORT}$path").openConnection() as HttpURLConnection

    @Test
    fun startCapturesAndServesThenStopEndsBoth() {
        val controller = Robolectric.buildActivity(HomeScreenActivity::class.java).setup()
        val activity = controller.get()
        val wifi = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Puts the Wi-Fi address on loopback, so the shown address and the server are reachable at
        // 127.0.0.1.
        shadowOf(wifi.connectionInfo).setInetAddress(InetAddress.getByName("127.0.0.1"))
        // Delivers the extra to the running activity as a new intent, and idle lets it navigate.
        controller.newIntent(Intent(activity, HomeScreenActivity::class.java).putExtra("startMirroringPC", true))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.findViewById<TextView>(R.id.tv_address).text.endsWith("http://127.0.0.1:${StreamServer.PORT}"))
        val button = activity.findViewById<Button>(R.id.btn_stream)
        button.performClick()
        val capture = shadowOf(activity).nextStartedActivityForResult
        val projections = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // The button must start the system's screen-capture request, which is matched by
        // component.
        assertEquals(projections.createScreenCaptureIntent().component, capture.intent.component)
        // Answers the request with RESULT_OK and empty data.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.stream_pc_stop), button.text)
        val started = shadowOf(activity.application).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, started.component?.className)
        // Creates the service from the intent it was started with and sends it one start command
        // with flags 0 and start id 1.
        val service = Robolectric.buildService(ScreenCaptureService::class.java, started).create().startCommand(0, 1)

        assertTrue(get("/").inputStream.reader().readText().contains("frame.jpg"))
        // Until a frame is stored, /frame.jpg answers 503.
        assertEquals(503, get("/frame.jpg").responseCode)
        val frame = byteArrayOf(-1, -40, -1, -39)
        // The frame is written into the FrameStore singleton from Koin and is served back
        // unchanged as image/jpeg.
        GlobalContext.get().get<FrameStore>().latest = frame
        val answer = get("/frame.jpg")
        assertEquals("image/jpeg", answer.contentType)
        assertTrue(frame.contentEquals(answer.inputStream.readBytes()))

        button.performClick()
        assertEquals(ScreenCaptureService::class.java.name, shadowOf(activity.application).nextStoppedService.component?.className)
        // Robolectric does not destroy the stopped service by itself, so the test calls destroy.
        service.destroy()
        assertEquals(activity.getString(R.string.stream_pc_start), button.text)
        // A refused connection shows the server has closed its port.
        assertTrue(runCatching { get("/").responseCode }.exceptionOrNull() is ConnectException)
    }
}
