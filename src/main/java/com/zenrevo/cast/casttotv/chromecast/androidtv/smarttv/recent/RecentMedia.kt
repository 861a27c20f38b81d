package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable
import java.util.UUID

/**
 * A cast media item. type: 0 image, 1 video, 2 audio (local, by [uri]), 3 web image, 4 web video
 * (by [url]); duration is "mm:ss".
 */
open class RecentMedia(
    @PrimaryKey var id: String = UUID.randomUUID().toString(),
    var type: Int = 0,
    var title: String = "",
    var subtitle: String? = null,
    var url: String = "",
    var uri: String = "",
    var iconPath: String? = null,
    var mimeType: String = "",
    var duration: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var lastModified: Long = System.currentTimeMillis(),
    var isOnlineMedia: Boolean = false
) : RealmObject(), Serializable {

    /** A web image: its thumbnail, the page it was found on and the full-size image's URL. */
    constructor(mimeType: String, type: Int, image: String?, name: String, pageSrc: String?, currentUrl: String?) : this(
        type = type, title = name, subtitle = pageSrc, url = currentUrl.orEmpty(), iconPath = image,
        mimeType = mimeType, isOnlineMedia = true
    )
}
