/*
 * Lists web bookmarks with their name, url and a site icon, and passes row taps and options-button
 * taps to the two callbacks given to the constructor. Each bind works out an icon address from the
 * url and loads it with Glide. WebBookmarkDiffUtil lets ListAdapter match bookmarks between
 * submitted lists by url and name together.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.getParent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.WebBookmark
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemWebBookmarkBinding
import java.util.concurrent.TimeUnit

class AdapterWebBookmark(
    val onClick: (WebBookmark) -> Unit,
    val onOptionMenuClick: (WebBookmark, View) -> Unit
) : ListAdapter<WebBookmark, AdapterWebBookmark.ViewHolder>(WebBookmarkDiffUtil) {

    inner class ViewHolder(private val binding: ItemWebBookmarkBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: WebBookmark) {
            binding.tvTitle.text = item.name
            binding.tvUrl.text = item.url
            // A url containing the youtube.com text gets a fixed icon address; any other url gets
            // "/favicon.ico" appended to whatever getParent returns for it.
            val favicon = if (item.url.contains("youtube.com")) {
                "https://www.youtube.com/s/desktop/ef1623de/img/favicon_32x32.png"
            } else {
                "${item.url.getParent()}/favicon.ico"
            }
            Glide.with(binding.root.context)
                .load(favicon)
                .into(binding.ivWebIcon)

            // Taps on the options button are throttled to the first one in each one-second window,
            // and the button view is passed to onOptionMenuClick along with the bookmark.
            binding.ivMore.clicks()
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onOptionMenuClick.invoke(item, binding.ivMore)
                }

            binding.root.setOnClickListener {
                onClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWebBookmarkBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Two bookmarks count as the same entry only when both url and name match, so a rename shows
     * up as a removal plus an insert rather than an in-place change.
     */
    object WebBookmarkDiffUtil : DiffUtil.ItemCallback<WebBookmark>() {
        override fun areItemsTheSame(oldItem: WebBookmark, newItem: WebBookmark): Boolean {
            return oldItem.url == newItem.url && oldItem.name == newItem.name
        }

        override fun areContentsTheSame(oldItem: WebBookmark, newItem: WebBookmark): Boolean {
            return oldItem == newItem
        }
    }

}
