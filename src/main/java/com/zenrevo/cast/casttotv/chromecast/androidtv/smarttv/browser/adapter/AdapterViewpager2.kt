/*
 * Shows a list of Media as rows, each loading the item's uri into a single image through Glide.
 * ListAdapter compares each newly submitted list with the old one through DiffCallback, so only
 * rows that were added, removed or changed are bound again.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemViewpager2Binding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media

class AdapterViewpager2() :
    ListAdapter<Media, AdapterViewpager2.ViewHolder>(DiffCallback()) {

    class DiffCallback : DiffUtil.ItemCallback<Media>() {
        /**
         * Rows are the same entry when their ids match; areContentsTheSame then uses equals to
         * decide whether a matched row must be bound again.
         */
        override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
            return oldItem == newItem
        }
    }

    inner class ViewHolder(private val binding: ItemViewpager2Binding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Media) {
            Glide.with(binding.root.context)
                .load(item.uri)
                .into(binding.ivImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemViewpager2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * getItem reads from the list last given to submitList.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
