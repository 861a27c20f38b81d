/*
 * Audio tab: the LocalMediaFragment named "audio", titled local_audio_title. It saves taps as
 * recent-media type 2 and is filled by FileOperations.queryAudiosOnDevice.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.local

import android.content.Context
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.FileOperations

class LocalAudioFragment : LocalMediaFragment("audio", R.string.local_audio_title, 2) {
    override suspend fun queryMedia(context: Context) = FileOperations.queryAudiosOnDevice(context)
}
