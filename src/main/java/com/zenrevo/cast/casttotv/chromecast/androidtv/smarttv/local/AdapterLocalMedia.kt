/*
 * Binds device Media items to ItemLocalMediaBinding cells. Each cell shows the item's name and a
 * thumbnail, either loaded by Glide from the uri or a fixed drawable for audio. A click hands the
 * item and the shown list to onClick. Rows are compared through AdapterViewpager2.DiffCallback.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.local

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterViewpager2
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemLocalMediaBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media

/**
 * Grid of device media; audio shows a placeholder instead of a thumbnail.
 */
class AdapterLocalMedia(private val onClick: (Media, List<Media>) -> Unit) :
    ListAdapter<Media, AdapterLocalMedia.ViewHolder>(AdapterViewpager2.DiffCallback()) {

    inner class ViewHolder(private val binding: ItemLocalMediaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Media) {
            binding.tvName.text = item.name
            // A MIME type such as "audio/mpeg" gets the drawable, while one such as "video/mp4"
            // gets a Glide thumbnail; either branch sets ivThumb for this item.
            if (item.mimeType.startsWith("audio")) {
                binding.ivThumb.setImageResource(R.drawable.ic_audio_placeholder)
            } else {
                Glide.with(binding.root.context)
                    .load(item.uri)
                    .into(binding.ivThumb)
            }
            // currentList is read at click time, so the fragment receives the whole shown list and
            // can find the item's index in it.
            binding.root.setOnClickListener { onClick(item, currentList) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLocalMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
