/*
 * Binds search hits to image rows with Glide and reports taps; ListAdapter diffs each submitted
 * list on a background thread using HitDiffUtil.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.Hit
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemWebImageBinding

/**
 * Shows each search result's preview; a tap hands the Hit to onClick.
 */
class AdapterWebImage(val onClick: (Hit) -> Unit) :
    ListAdapter<Hit, AdapterWebImage.ViewHolder>(HitDiffUtil) {

    inner class ViewHolder(private val binding: ItemWebImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Hit) {
            // Glide loads previewURL asynchronously and ties the request to the view, so a
            // recycled row replaces its earlier request.
            Glide.with(binding.root.context)
                .load(item.previewURL)
                .into(binding.ivImage)
            // Reset on each bind so the click reports the hit now shown.
            binding.root.setOnClickListener {
                onClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWebImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    object HitDiffUtil : DiffUtil.ItemCallback<Hit>() {
        /**
         * Matching by id keeps a row in place when a new search returns the same hit.
         */
        override fun areItemsTheSame(oldItem: Hit, newItem: Hit): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Hit, newItem: Hit): Boolean {
            // Relies on Hit's equals; any change it detects rebinds the row and reloads the image.
            return oldItem == newItem
        }
    }
}
