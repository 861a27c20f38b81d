package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemSuggestImageBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media

/**
 * The home's suggested images; a tap hands the image and the whole shown list to callback.
 */
class SuggestImageAdapter(val callback: (Media, List<Media>) -> Unit) :
    ListAdapter<Media, SuggestImageAdapter.ViewHolder>(MediaDiffUtil) {

    inner class ViewHolder(private val binding: ItemSuggestImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Media) {
            Glide.with(binding.root.context)
                .load(item.uri)
                .into(binding.ivThumb)
            binding.root.setOnClickListener {
                callback(item, currentList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSuggestImageBinding.inflate(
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
