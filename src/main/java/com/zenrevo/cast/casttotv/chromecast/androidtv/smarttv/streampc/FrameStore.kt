package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc

/** The latest captured screen frame as JPEG bytes; null before the first frame and after a stop. */
class FrameStore {
    @Volatile
    var latest: ByteArray? = null
}
