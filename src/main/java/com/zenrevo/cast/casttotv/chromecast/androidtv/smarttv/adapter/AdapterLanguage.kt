/*
 * Binds a RecyclerView list of languages, each row showing a name and an image, with one row
 * highlighted. setData fills two index-aligned lists, and updateData moves the highlight and
 * redraws every row. A row tap only reports its position, language value and image to
 * onClickLanguage. The highlight moves only if that listener calls updateData.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ItemLanguageBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Language

class AdapterLanguage(val context: Context, val onclick: onClickLanguage) :
    RecyclerView.Adapter<AdapterLanguage.ViewHoler>() {

    /**
     * title and image are read at the same index, and the row count comes from title, so image
     * needs at least as many entries as title.
     */
    private var title: ArrayList<Language> = arrayListOf()
    private var image: ArrayList<Int> = arrayListOf()

    /**
     * Starts at 0, so the first row is highlighted until updateData is called.
     */
    private var selectedPosition: Int = 0
    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        dataTitle: ArrayList<Language>,
        dataImage: ArrayList<Int>
    ) {
        // The entries are copied into the adapter's own lists, so later changes to the caller's
        // lists do not change the rows on screen.
        this.title.clear()
        this.title.addAll(dataTitle)
        this.image.clear()
        this.image.addAll(dataImage)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    class ViewHoler(var binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        var binding =
            ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHoler(binding)
    }

    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        // Both branches set the background and the text colour, because a recycled holder keeps
        // the styling of the row it showed before.
        if (selectedPosition == position) {
            holder.binding.rlView.setBackgroundResource(R.drawable.background_item_selected)
            holder.binding.title.setTextColor(Color.WHITE)
        } else {
            holder.binding.rlView.setBackgroundResource(R.drawable.background_item)
            holder.binding.title.setTextColor(Color.BLACK)


        }
        val languages = title[position]
        holder.binding.title.text = languages.name
        Glide.with(context).load(image[position]).into(holder.binding.imaLanguage)
        holder.binding.rlView.setOnClickListener {
            // Sends languages.value, not the displayed name, together with the position captured
            // when the row was bound.
            onclick.onClicked(position, languages.value, image[position])
        }
    }

    override fun getItemCount(): Int {
        return title.size
    }

    interface onClickLanguage {
        fun onClicked(position: Int, name: String, img: Int)
    }
}
