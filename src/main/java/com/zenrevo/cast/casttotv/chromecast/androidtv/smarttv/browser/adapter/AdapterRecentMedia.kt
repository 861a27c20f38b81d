/*
 * Turns a flat list of recent media into one list that mixes date header strings with media
 * entries, and shows it with two kinds of rows. submitMediaList groups items by the day of
 * lastModified through groupDataIntoHashMap and generateListFromMap, then hands the mixed list to
 * ListAdapter. getItemViewType tells rows apart by whether the item is a String, and that choice
 * decides both the holder built in onCreateViewHolder and the cast in onBindViewHolder. Both
 * holders are inner classes because they use the adapter's context, its callbacks and its date
 * format.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.convertTime
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.gone
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.setVisible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.visible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemDateBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemRecentMediaBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Items are typed Any because the list holds both String headers and RecentMedia entries.
 */
class AdapterRecentMedia(
    val context: Context,
    val onClick: (RecentMedia) -> Unit,
    val onOptionClick: (RecentMedia, View) -> Unit
) : ListAdapter<Any, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * A null or empty list clears the adapter and never reaches groupDataIntoHashMap, whose !!
     * would throw on null.
     */
    fun submitMediaList(list: List<RecentMedia>?) {
        if (list.isNullOrEmpty()) {
            submitList(null)
        } else {
            submitList(groupDataIntoHashMap(list))
        }
    }

    /**
     * Headers follow the order in which each day first appears in the input, not a sort by date;
     * for example, two items from one day followed by one from an earlier day give two keys in
     * that order, holding two items and one item.
     */
    private fun groupDataIntoHashMap(mediaList: List<RecentMedia>?): List<Any> {
        val groupedHashMap: LinkedHashMap<String, MutableSet<RecentMedia>> = LinkedHashMap()
        for (media in mediaList!!) {
            // The key is the formatted day, so items from any hour of the same calendar day share
            // one header.
            val hashMapKey: String = convertDateFormat(media.lastModified)
            if (groupedHashMap.containsKey(hashMapKey)) {
                groupedHashMap[hashMapKey]?.add(media)
            } else {
                // A LinkedHashSet keeps insertion order within the day and drops an item that
                // equals one already added, by RecentMedia's equals.
                val list: MutableSet<RecentMedia> = LinkedHashSet()
                list.add(media)
                groupedHashMap[hashMapKey] = list
            }
        }
        return generateListFromMap(groupedHashMap)
    }

    /**
     * Flattens the map into each header followed by its items; keys A with two items and B with
     * one give [A, a1, a2, B, b1].
     */
    private fun generateListFromMap(groupedHashMap: LinkedHashMap<String, MutableSet<RecentMedia>>): List<Any> {
        val consolidatedList: MutableList<Any> = ArrayList()
        for (date in groupedHashMap.keys) {
            consolidatedList.add(date)
            val mediaItemList: Set<RecentMedia>? = groupedHashMap.get(date)
            consolidatedList.addAll(mediaItemList!!)
        }
        return consolidatedList
    }

    /**
     * Media rows are matched by id, so an edited entry counts as the same row, while header
     * strings match only when they are equal.
     */
    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is RecentMedia && newItem is RecentMedia) {
                oldItem.id == newItem.id
            } else {
                oldItem == newItem
            }
        }

        /**
         * Uses equals, so for media rows the result depends on how RecentMedia defines equality.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * 0 marks a date header and 1 a media row; onCreateViewHolder and onBindViewHolder depend on
     * this mapping, and the casts in onBindViewHolder would fail if the three disagreed.
     */
    override fun getItemViewType(position: Int): Int {
        if (getItem(position) is String) {
            return 0
        }
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val binding = ItemDateBinding.inflate(layoutInflater, parent, false)
            DateViewHolder(binding)
        } else {
            val binding = ItemRecentMediaBinding.inflate(layoutInflater, parent, false)
            MediaViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DateViewHolder) {
            holder.bind(getItem(position) as String)
        } else {
            (holder as MediaViewHolder).bind(getItem(position) as RecentMedia)
        }
    }

    inner class DateViewHolder(private val binding: ItemDateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: String) {
            // Today is formatted with the same pattern as the keys, so a header string equal to it
            // is today's group and gets the today label placed before the date.
            val today = convertDateFormat(Date().time)
            val date = if (item == today) {
                "${context.getString(R.string.today)} - $item"
            } else {
                item
            }
            binding.tvDate.text = date
        }
    }

    inner class MediaViewHolder(private val binding: ItemRecentMediaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RecentMedia) {
            // The online badge is set both ways on every bind, so a reused holder does not keep it
            // from an earlier item.
            binding.ivOnline.setVisible(item.isOnlineMedia)
            binding.tvTitle.text = item.title
            // Holders are reused, so the play icon is hidden first and only the branch for type 1
            // shows it again, and the info text is shown first and hidden by the types without it.
            binding.ivPlayVideo.gone()
            binding.tvInfo.visible()
            when (item.type) {
                0 -> {
                    binding.tvInfo.gone()
                    Glide.with(binding.root.context)
                        .load(Uri.parse(item.uri))
                        .into(binding.ivHolder)
                }

                1 -> {
                    binding.ivPlayVideo.visible()
                    // Joins the duration, the part of the mime type after its last slash, and the
                    // size when both dimensions exist; a duration D with video/mp4 at 1920 by 1080
                    // gives "D | mp4 | 1920X1080", and without dimensions gives "D | mp4".
                    val info = if (item.width != null && item.height != null)
                        "${item.duration} | ${item.mimeType.substringAfterLast("/")} | ${item.width}X${item.height}"
                    else "${item.duration} | ${item.mimeType.substringAfterLast("/")}"
                    binding.tvInfo.text = info
                    Glide.with(binding.root.context)
                        .load(Uri.parse(item.uri))
                        .into(binding.ivHolder)
                }

                2 -> {
                    binding.tvInfo.gone()
                    // This branch sets a fixed drawable instead of loading through Glide.
                    binding.ivHolder.setImageResource(R.drawable.ic_audio_placeholder)
                }

                // Types 3 and 4 load the image from iconPath rather than from uri.
                3 -> {
                    binding.tvInfo.gone()
                    Glide.with(binding.root.context)
                        .load(item.iconPath)
                        .into(binding.ivHolder)
                }

                // Type 4 keeps the info text visible and fills it with the url.
                4 -> {
                    binding.tvInfo.text = item.url
                    Glide.with(binding.root.context)
                        .load(item.iconPath)
                        .into(binding.ivHolder)
                }
            }
            // throttleFirst lets the first tap through and ignores further taps for one second, so
            // a quick double tap calls onOptionClick once; the button view is passed along with
            // the item.
            binding.ivMore.clicks()
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onOptionClick.invoke(item, binding.ivMore)
                }
            binding.root.setOnClickListener {
                onClick(item)
            }
        }
    }

    /**
     * Used both for grouping keys and for the today check, so the two always compare strings built
     * with the same pattern.
     */
    private fun convertDateFormat(time: Long): String = convertTime(time, "MMM dd, yyyy")
}
