/*
 * Serves a 10-byte temp file, "0123456789", through VideoWebServer and checks HTTP range handling
 * with real requests over loopback. get starts one server per test on first use, reuses it for
 * every later call in that test, and tearDown stops it. Each answer is folded into one string of
 * status, Content-Range, Content-Type and body, so every case fits in a single assertion.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.server

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoWebServerTest {
    private val file = File.createTempFile("media", ".bin").apply { writeBytes("0123456789".toByteArray()); deleteOnExit() }
    private var server: VideoWebServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /** GETs a path of a server for [file]: "status Content-Range Content-Type body". */
    private fun get(mimeType: String, range: String?): String {
        // listeningPort below reads the port the server actually bound.
        server = server ?: VideoWebServer(file.path, mimeType, 0, null).apply { start() }
        val connection = URL("http://127.0.0.1:${server!!.listeningPort}/;").openConnection() as HttpURLConnection
        range?.let { connection.setRequestProperty("Range", it) }
        val code = connection.responseCode
        // For status 400 and above, inputStream throws, so the body is read only below 400.
        val body = if (code < 400) String(connection.inputStream.readBytes()) else ""
        return "$code ${connection.getHeaderField("Content-Range")} ${connection.contentType} $body".trim()
    }

    @Test
    fun videoAnswersByteRanges() {
        assertEquals("200 null video/mp4 0123456789", get("video/mp4", null))
        // Ranges include both ends: 2-5 gives bytes 2 to 5, "2345".
        assertEquals("206 bytes 2-5/10 video/mp4 2345", get("video/mp4", "bytes=2-5"))
        assertEquals("206 bytes 7-9/10 video/mp4 789", get("video/mp4", "bytes=7-"))
        // A suffix range, -3, means the last three bytes, 7 to 9.
        assertEquals("206 bytes 7-9/10 video/mp4 789", get("video/mp4", "bytes=-3"))
        // An end past the file, 40, is cut back to the last byte, 9.
        assertEquals("206 bytes 8-9/10 video/mp4 89", get("video/mp4", "bytes=8-40"))
        // A start at the file's length, 10, cannot be satisfied, so the answer is 416 with the
        // total size.
        assertEquals("416 bytes */10 text/plain", get("video/mp4", "bytes=10-"))
    }

    @Test
    fun imageIgnoresRanges() {
        // For an image the Range header is ignored and the whole file comes back with 200.
        assertEquals("200 null image/jpeg 0123456789", get("image/jpeg", "bytes=2-5"))
    }
}
