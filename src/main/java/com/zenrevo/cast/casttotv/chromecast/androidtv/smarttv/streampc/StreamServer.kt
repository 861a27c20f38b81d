package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc

import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream

/** Serves the mirroring page at "/" and the latest frame at "/frame.jpg" (503 before the first). */
class StreamServer(private val frameStore: FrameStore) : NanoHTTPD(PORT) {

    override fun serve(session: IHTTPSession): Response {
        val response = when (session.uri) {
            "/" -> newFixedLengthResponse(Response.Status.OK, MIME_HTML, PAGE)
            "/frame.jpg" -> frameStore.latest?.let {
                newFixedLengthResponse(Response.Status.OK, "image/jpeg", ByteArrayInputStream(it), it.size.toLong())
            } ?: newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, MIME_PLAINTEXT, "No frame yet")
            else -> newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        }
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    companion object {
        const val PORT = 8181

        // The image asks for the next frame once one has loaded, and retries slower after a failure.
        private const val PAGE = """<!DOCTYPE html><html><head><meta charset="utf-8"><title>Screen</title></head>
<body style="margin:0;background:#000"><img id="f" src="frame.jpg" style="display:block;margin:auto;max-width:100%;max-height:100vh">
<script>var f=document.getElementById('f');
function next(ms){setTimeout(function(){f.src='frame.jpg?t='+Date.now()},ms)}
f.onload=function(){next(100)};f.onerror=function(){next(1000)};</script></body></html>"""
    }
}
