/*
 * Photo tab: the device's images in the shared grid. A tap records the photo as recent media of
 * type 0 and, instead of casting directly, opens a full-screen ViewPager2 dialog over all the
 * photos. The pager casts the starting photo at once and then each newly selected page, storing
 * the list in CastManager through playLocalImage.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.local

import android.app.Dialog
import android.content.Context
import androidx.viewpager2.widget.ViewPager2
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterViewpager2
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.saveToRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.FileOperations
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media

/**
 * A tapped photo opens full screen in a pager; the photo shown is the one cast.
 */
class LocalPhotoFragment : LocalMediaFragment("photo", R.string.local_photo_title, 0) {
    private var pagerDialog: Dialog? = null

    override suspend fun queryMedia(context: Context) = FileOperations.queryImagesOnDevice(context)

    override fun onClickMedia(media: Media, list: List<Media>) {
        media.saveToRecentMedia(0)
        showPager(list, list.indexOf(media))
    }

    private fun showPager(list: List<Media>, index: Int) {
        val pager = ViewPager2(requireContext())
        pager.adapter = AdapterViewpager2().apply { submitList(list) }
        // Set before the callback is registered and without animation, so the pager opens on the
        // tapped photo.
        pager.setCurrentItem(index, false)
        pagerDialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(pager)
            show()
        }
        // The page last cast. onPageSelected skips a repeat of it, so the starting photo is not
        // sent to the TV twice.
        var shown = index
        CastManager.getInstance().playLocalImage(pager.context, list, index)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == shown) return
                shown = position
                CastManager.getInstance().playLocalImage(pager.context, list, position)
            }
        })
    }

    override fun onDestroyView() {
        // Dismissed here so the full-screen dialog does not outlive the fragment's view.
        pagerDialog?.dismiss()
        super.onDestroyView()
    }
}
