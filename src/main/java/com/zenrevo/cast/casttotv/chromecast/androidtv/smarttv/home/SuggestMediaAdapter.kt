/*
 * Binds Media items to ItemSuggestMediaBinding rows. The open base class does the work; its two
 * subclasses only fix showDuration, false for images and true for videos. Rows are compared
 * through AdapterViewpager2.DiffCallback, and a click passes the item together with the list
 * currently shown.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterViewpager2
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.setVisible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemSuggestMediaBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media

/**
 * The home's suggested media, each shown by its picture (videos also with their duration); a tap
 * hands the item and the whole shown list to callback.
 */
open class SuggestMediaAdapter(private val showDuration: Boolean, val callback: (Media, List<Media>) -> Unit) :
    ListAdapter<Media, SuggestMediaAdapter.ViewHolder>(AdapterViewpager2.DiffCallback()) {

    /**
     * Declared inner so that bind can read the adapter's showDuration, callback and currentList.
     */
    inner class ViewHolder(private val binding: ItemSuggestMediaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Media) {
            Glide.with(binding.root.context)
                .load(item.uri)
                .into(binding.ivThumb)
            // The duration text is set even when it is hidden. For example, 125000 ms reads
            // "02:05", and a duration of 0 reads "00:00".
            binding.tvDuration.setVisible(showDuration)
            binding.tvDuration.text = item.durationText
            binding.root.setOnClickListener {
                // currentList is read at click time, so the callback gets the list as last
                // submitted, not the list at bind time.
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
}

class SuggestImageAdapter(callback: (Media, List<Media>) -> Unit) : SuggestMediaAdapter(false, callback)

class SuggestVideoAdapter(callback: (Media, List<Media>) -> Unit) : SuggestMediaAdapter(true, callback)
