/*
 * Lists playlists by title, with a tap to choose one and a per-row more button whose menu the
 * caller builds from the anchor view passed back.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.setVisible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemPlaylistBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.PlaylistModel

class AdapterPlaylist(
    val onChoose: (PlaylistModel) -> Unit,
    val onClickMenu: (PlaylistModel, View) -> Unit
) : ListAdapter<PlaylistModel, AdapterPlaylist.ViewHolder>(PlaylistDiffUtil) {

    /**
     * Not part of the items, so DiffUtil never notices it changing; the setter rebinds every row
     * instead.
     */
    private var showOptionMenu = true

    fun setShowOptionMenu(show: Boolean) {
        showOptionMenu = show
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemPlaylistBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PlaylistModel) {
            binding.tvTitle.text = item.title
            binding.ivMore.setVisible(showOptionMenu)
            // Listeners are rebuilt on each bind so they capture the row's current item.
            binding.ivMore.setOnClickListener { onClickMenu(item, binding.ivMore) }
            binding.root.setOnClickListener { onChoose(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPlaylistBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    object PlaylistDiffUtil : DiffUtil.ItemCallback<PlaylistModel>() {
        // Rows are matched by id, so a renamed playlist updates in place.
        override fun areItemsTheSame(oldItem: PlaylistModel, newItem: PlaylistModel) = oldItem.id == newItem.id

        // Only title and list size count: swapping one entry in a three-entry list keeps size 3
        // and doesn't rebind the row.
        override fun areContentsTheSame(oldItem: PlaylistModel, newItem: PlaylistModel) =
            oldItem.title == newItem.title && oldItem.list.size == newItem.list.size
    }
}
