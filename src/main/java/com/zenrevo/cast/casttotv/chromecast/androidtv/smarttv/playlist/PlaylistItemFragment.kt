/*
 * Shows one playlist's items using the recent-media row adapter. The activity-scoped view model's
 * playlist LiveData serves only as a change signal. On each update the playlist is looked up again
 * by id, its items are copied out of Realm, and the list, the title and the empty view are
 * refreshed. A tap casts the item through castRecentMedia; each row's option button is hidden and
 * its click does nothing.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.castRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.gone
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.setVisible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentRecentBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.MediaDatabaseViewModel
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag
import io.realm.Realm

/** The items of the playlist named by the argument playlistId, in playlist order; a tap casts one. */
class PlaylistItemFragment : Fragment() {
    /**
     * Shared with the activity, so playlist changes made through the same view model by other
     * screens of that activity reach this observer.
     */
    private val viewModel: MediaDatabaseViewModel by activityViewModels()

    private lateinit var binding: FragmentRecentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRecentBinding.inflate(layoutInflater)
        Admob.showAdBanner(requireActivity(), Ads.BANNER, binding.frBanner, binding.view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCurrentFrag("playlistItem")
        // A missing argument gives "", which is still passed to getPlaylist.
        val playlistId = requireArguments().getString("playlistId").orEmpty()

        val adapter = AdapterRecentMedia(requireActivity(), onClick = { castRecentMedia(requireActivity(), it) },
            onOptionClick = { _, _ -> })
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        // Items of a playlist have no option menu here.
        binding.rvList.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            // Runs on every attach, so reused rows lose the button too.
            override fun onChildViewAttachedToWindow(child: View) = gone(child.findViewById(R.id.iv_more))
            override fun onChildViewDetachedFromWindow(child: View) {}
        })

        viewModel.playlist.observe(viewLifecycleOwner) {
            // The observed value itself is ignored; the playlist is fetched by id each time. With
            // a null playlist the title is cleared and the list is empty.
            val playlist = viewModel.getPlaylist(playlistId)
            (activity as AppCompatActivity).supportActionBar?.title = playlist?.title
            // copyFromRealm returns detached copies, so the items stay readable after use closes
            // this Realm instance.
            val items = Realm.getDefaultInstance().use { it.copyFromRealm(playlist?.list.orEmpty()) }
            // Exactly one of the empty image and the list is visible at a time.
            binding.ivEmpty.setVisible(items.isEmpty())
            binding.rvList.setVisible(items.isNotEmpty())
            // Submitted as a plain list: the items keep their playlist order, without day headers.
            adapter.submitList(items)
        }
    }
}
