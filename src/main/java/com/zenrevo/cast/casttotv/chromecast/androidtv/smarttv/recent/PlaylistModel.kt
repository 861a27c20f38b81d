/*
 * A playlist stored in Realm: a title and an ordered list of recent media, keyed by a random UUID.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class PlaylistModel(
    var title: String = "",
    @PrimaryKey var id: String = UUID.randomUUID().toString(),
    var list: RealmList<RecentMedia> = RealmList()
) : RealmObject()
