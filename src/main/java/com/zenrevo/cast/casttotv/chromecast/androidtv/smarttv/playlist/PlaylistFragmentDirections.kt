/*
 * Builds the navigation to the playlist items screen: the toPlaylistItemFragment action with the
 * id in its arguments under "playlistId", the key PlaylistItemFragment reads.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.playlist

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R

class PlaylistFragmentDirections private constructor() {
    companion object {
        fun toPlaylistItemFragment(playlistId: String): NavDirections = object : NavDirections {
            override fun getActionId() = R.id.toPlaylistItemFragment
            override fun getArguments() = bundleOf("playlistId" to playlistId)
        }
    }
}
