package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model

import android.net.Uri
import java.util.Locale

/**
 * One media file of the device (MediaStore row); duration and dates in milliseconds.
 */
data class Media(
    val id: Long,
    val uri: Uri,
    val name: String,
    val mimeType: String,
    val duration: Long = 0,
    val width: Int? = null,
    val height: Int? = null,
    val dateAdded: Long = 0,
    val size: Long = 0,
    val path: String? = null
) {
    /** The duration as "mm:ss" (minutes past 59 keep counting). */
    val durationText: String
        get() = "%02d:%02d".format(Locale.US, duration / 60000, duration / 1000 % 60)
}
