/*
 * Builds the navigation action from the recent-media screen to the add-to-playlist screen. The
 * chosen item travels in the arguments bundle under "itemToAdd", which RecentMedia being
 * Serializable allows.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R

class RecentFragmentDirections private constructor() {
    companion object {
        fun actionNavRecentMediaToNavAddPlaylist(itemToAdd: RecentMedia): NavDirections = object : NavDirections {
            override fun getActionId() = R.id.action_nav_recent_media_to_nav_add_playlist
            override fun getArguments() = bundleOf("itemToAdd" to itemToAdd)
        }
    }
}
