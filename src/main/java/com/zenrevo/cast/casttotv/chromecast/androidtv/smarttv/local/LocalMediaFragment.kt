/*
 * Shared screen for the local media lists; each subclass supplies a name, a title, a recent-media
 * type and queryMedia. onCreateView inflates the view and starts a banner ad. onViewCreated sets
 * the toolbar title and a three-column grid, then loads the list in a coroutine. By default a tap
 * records the item as recent media and casts it through CastManager; subclasses may override
 * onClickMedia.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.local

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.saveToRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.toast
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentImageBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag
import kotlinx.coroutines.launch

/**
 * Lists the device's media of one kind; type is the kind stored in recent media (0, 1, 2).
 */
abstract class LocalMediaFragment(
    private val fragName: String,
    private val titleRes: Int,
    private val type: Int
) : Fragment() {
    lateinit var binding: FragmentImageBinding
    /**
     * Lazy, so one adapter is kept per fragment instance across view re-creations. Its click
     * lambda calls the overridable onClickMedia.
     */
    val adapter: AdapterLocalMedia by lazy {
        AdapterLocalMedia { media, list -> onClickMedia(media, list) }
    }

    abstract suspend fun queryMedia(context: Context): List<Media>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentImageBinding.inflate(layoutInflater)
        Admob.showAdBanner(requireActivity(), Ads.BANNER, binding.frBanner, binding.view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCurrentFrag(fragName)
        (activity as AppCompatActivity).supportActionBar?.title = getString(titleRes)
        binding.rvImages.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvImages.adapter = adapter
        // Tied to the view's lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // The application context outlives the fragment, so the query does not hold on to the
            // activity.
            val list = queryMedia(requireContext().applicationContext)
            adapter.submitList(list)
            // An empty result leaves the grid empty and shows the local_empty toast.
            if (list.isEmpty()) {
                toast(requireContext(), getString(R.string.local_empty))
            }
        }
    }

    /**
     * indexOf uses data-class equality and returns the first equal item. An item that is not in
     * the list gives -1, which is passed on as the position.
     */
    open fun onClickMedia(media: Media, list: List<Media>) {
        media.saveToRecentMedia(type)
        CastManager.getInstance().playLocalMedia(requireContext(), list.indexOf(media), media)
    }
}
