/*
 * Models the outcomes of an image save, delete or update as a sealed hierarchy, so a when over it
 * is exhaustive. ScopedPermissionRequired carries the IntentSender to launch and the
 * ModificationType it concerns.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

import android.content.IntentSender

sealed class ImageDetailAction{
    object ImageSaved: ImageDetailAction()
    object ImageDeleted: ImageDetailAction()
    object ImageUpdated: ImageDetailAction()
    data class ScopedPermissionRequired(
        val intentSender: IntentSender,
        val forType: ModificationType
    ): ImageDetailAction()
}
