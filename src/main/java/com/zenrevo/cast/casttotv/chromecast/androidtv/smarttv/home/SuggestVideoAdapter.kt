package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.convertTime
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemSuggestVideoBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media

/**
 * The home's suggested videos, each with its frame and duration; a tap hands the video and the
 * whole shown list to callback.
 */
class SuggestVideoAdapter(val callback: (Media, List<Media>) -> Unit) :
    ListAdapter<Media, SuggestVideoAdapter.ViewHolder>(SuggestImageAdapter.MediaDiffUtil) {

    inner class ViewHolder(private val binding: ItemSuggestVideoBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Media) {
            Glide.with(binding.root.context)
                .load(item.uri)
                .into(binding.ivThumb)
            binding.tvDuration.text = convertTime(item.duration, "mm:ss")
            binding.root.setOnClickListener {
                callback(item, currentList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSuggestVideoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
