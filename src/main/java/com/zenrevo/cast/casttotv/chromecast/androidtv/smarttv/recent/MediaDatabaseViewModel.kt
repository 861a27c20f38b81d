/*
 * Backs the recent-media and playlist screens with the default Realm. load copies two queries into
 * LiveData, and a change listener on the Realm runs load again after each committed write. Every
 * write method runs its transaction on that same Realm instance. Once a write commits, both lists
 * are posted again without the caller refreshing anything.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.Sort

/**
 * Recent media (newest first) and playlists from the default Realm, reloaded on every change of
 * it, including the writes of saveToRecentMedia.
 */
class MediaDatabaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Realm instances are bound to the thread that opened them, and load sets LiveData values
     * directly, so this view model must be created and used on the main thread.
     */
    private val realm = Realm.getDefaultInstance()

    private val _recentMediaList = MutableLiveData<List<RecentMedia>>()
    val recentMediaList: LiveData<List<RecentMedia>> = _recentMediaList

    private val _playlist = MutableLiveData<List<PlaylistModel>>()
    val playlist: LiveData<List<PlaylistModel>> = _playlist

    private val listener = RealmChangeListener<Realm> { load() }

    init {
        load()
        realm.addChangeListener(listener)
    }

    private fun load() {
        _recentMediaList.value =
            realm.where(RecentMedia::class.java).sort("lastModified", Sort.DESCENDING).findAll()
        _playlist.value = realm.where(PlaylistModel::class.java).findAll()
    }

    /**
     * Deletes by id rather than through m, so a detached copy works too, such as one passed
     * through a bundle; an unknown id deletes nothing.
     */
    fun deleteRecentMedia(m: RecentMedia) = realm.executeTransaction {
        it.where(RecentMedia::class.java).equalTo("id", m.id).findAll().deleteAllFromRealm()
    }

    fun deleteAllRecentMedia() = realm.executeTransaction {
        it.where(RecentMedia::class.java).findAll().deleteAllFromRealm()
    }

    fun insertPlaylist(p: PlaylistModel) = realm.executeTransaction { it.copyToRealmOrUpdate(p) }

    fun renamePlaylist(p: PlaylistModel, name: String) = realm.executeTransaction {
        // If no playlist has this id, the transaction commits with nothing changed.
        getPlaylist(p.id)?.title = name
    }

    fun deletePlaylist(p: PlaylistModel) = realm.executeTransaction {
        it.where(PlaylistModel::class.java).equalTo("id", p.id).findAll().deleteAllFromRealm()
    }

    fun isPlaylistExisted(name: String) =
        realm.where(PlaylistModel::class.java).equalTo("title", name).findFirst() != null

    fun addToPlaylist(p: PlaylistModel, item: RecentMedia) = realm.executeTransaction {
        getPlaylist(p.id)?.list?.add(item)
    }

    fun getPlaylist(id: String): PlaylistModel? =
        realm.where(PlaylistModel::class.java).equalTo("id", id).findFirst()

    override fun onCleared() = realm.removeChangeListener(listener)
}
