/*
 * Reads the bottom sheet's navigation argument, the Serializable RecentMedia stored under
 * "itemToAdd". The bundle's class loader is set to this class's loader before reading, so that
 * RecentMedia can be resolved. A missing or wrongly typed value throws IllegalArgumentException.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.playlist

import android.os.Bundle
import androidx.navigation.NavArgs
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia

data class AddPlaylistBottomSheetArgs(val itemToAdd: RecentMedia) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddPlaylistBottomSheetArgs {
            bundle.classLoader = AddPlaylistBottomSheetArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val item = bundle.getSerializable("itemToAdd") as? RecentMedia
                ?: throw IllegalArgumentException("Argument \"itemToAdd\" is missing or not a RecentMedia")
            return AddPlaylistBottomSheetArgs(item)
        }
    }
}
