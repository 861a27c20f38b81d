package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.net.Uri
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import io.realm.Realm
import java.util.Locale

/** Records this device media as recent media of [type] (0 image, 1 video, 2 audio). */
fun Media.saveToRecentMedia(type: Int) = saveToRecentMedia(
    RecentMedia(
        type = type, title = name, uri = uri.toString(), mimeType = mimeType,
        duration = "%02d:%02d".format(Locale.US, duration / 60000, duration / 1000 % 60),
        width = width, height = height
    )
)

/** Stores [item] as the newest recent media, replacing an earlier entry of the same uri and url. */
fun saveToRecentMedia(item: RecentMedia) = Realm.getDefaultInstance().executeTransaction { realm ->
    realm.where(RecentMedia::class.java).equalTo("uri", item.uri).equalTo("url", item.url).findAll()
        .deleteAllFromRealm()
    item.lastModified = System.currentTimeMillis()
    realm.copyToRealmOrUpdate(item)
}

fun RecentMedia.toMedia(): Media {
    val location = Uri.parse(uri.ifEmpty { url })
    val millis = duration?.split(":")?.fold(0L) { sum, part -> sum * 60 + (part.toLongOrNull() ?: 0) }
    return Media(
        location.lastPathSegment?.toLongOrNull() ?: 0, location, title, mimeType,
        (millis ?: 0) * 1000, width, height
    )
}
