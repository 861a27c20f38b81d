/*
 * Video tab: the LocalMediaFragment named "video", titled local_video_title. It saves taps as
 * recent-media type 1 and is filled by FileOperations.queryVideosOnDevice.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.local

import android.content.Context
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.FileOperations

class LocalVideoFragment : LocalMediaFragment("video", R.string.local_video_title, 1) {
    override suspend fun queryMedia(context: Context) = FileOperations.queryVideosOnDevice(context)
}
