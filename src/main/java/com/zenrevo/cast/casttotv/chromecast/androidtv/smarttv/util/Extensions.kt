/*
 * Lets callers watch a content URI through a lambda instead of subclassing ContentObserver.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

fun ContentResolver.registerObserver(
    uri: Uri,
    observer: (selfChange: Boolean) -> Unit
): ContentObserver {
    // Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
    // and onChange is delivered there.
    val contentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            observer(selfChange)
        }
    }
    // true also reports changes to descendant URIs; keep the returned observer so it can be
    // unregistered later.
    registerContentObserver(uri, true, contentObserver)
    return contentObserver
}
