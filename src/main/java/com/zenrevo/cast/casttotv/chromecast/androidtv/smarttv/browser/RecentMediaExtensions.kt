package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.content.Context
import android.net.Uri
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import io.realm.Realm

/** Records this device media as recent media of [type] (0 image, 1 video, 2 audio). */
fun Media.saveToRecentMedia(type: Int) = saveToRecentMedia(
    RecentMedia(
        type = type, title = name, uri = uri.toString(), mimeType = mimeType,
        duration = durationText,
        width = width, height = height
    )
)

/** Stores [item] as the newest recent media, replacing an earlier entry of the same uri and url. */
fun saveToRecentMedia(item: RecentMedia) = Realm.getDefaultInstance().use {
    it.executeTransaction { realm ->
        realm.where(RecentMedia::class.java).equalTo("uri", item.uri).equalTo("url", item.url).findAll()
            .deleteAllFromRealm()
        item.lastModified = System.currentTimeMillis()
        realm.copyToRealmOrUpdate(item)
    }
}

fun RecentMedia.toMedia(): Media {
    val location = Uri.parse(uri.ifEmpty { url })
    val millis = duration?.split(":")?.fold(0L) { sum, part -> sum * 60 + (part.toLongOrNull() ?: 0) }
    return Media(
        location.lastPathSegment?.toLongOrNull() ?: 0, location, title, mimeType,
        (millis ?: 0) * 1000, width, height
    )
}

/** Records [item] again and casts it: types 3 and 4 are web media, the rest plays from local storage. */
fun castRecentMedia(context: Context, item: RecentMedia) {
    saveToRecentMedia(item)
    if (item.type == 3 || item.type == 4) {
        CastManager.getInstance().playWebMedia(context, item.url, item.mimeType, item.title, item.subtitle, item.iconPath)
    } else {
        CastManager.getInstance().playLocalMedia(context, 0, item.toMedia())
    }
}
