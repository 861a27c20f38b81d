package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.convertTime
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.setVisible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemSuggestMediaBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media

/**
 * The home's suggested media, each shown by its picture (videos also with their duration); a tap
 * hands the item and the whole shown list to callback.
 */
open class SuggestMediaAdapter(private val showDuration: Boolean, val callback: (Media, List<Media>) -> Unit) :
    ListAdapter<Media, SuggestMediaAdapter.ViewHolder>(MediaDiffUtil) {

    inner class ViewHolder(private val binding: ItemSuggestMediaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Media) {
            Glide.with(binding.root.context)
                .load(item.uri)
                .into(binding.ivThumb)
            binding.tvDuration.setVisible(showDuration)
            binding.tvDuration.text = convertTime(item.duration, "mm:ss")
            binding.root.setOnClickListener {
                callback(item, currentList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSuggestMediaBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Media match by id; any other change rebinds.
     */
    object MediaDiffUtil : DiffUtil.ItemCallback<Media>() {
        override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
            return oldItem == newItem
        }
    }
}

class SuggestImageAdapter(callback: (Media, List<Media>) -> Unit) : SuggestMediaAdapter(false, callback)

class SuggestVideoAdapter(callback: (Media, List<Media>) -> Unit) : SuggestMediaAdapter(true, callback)
