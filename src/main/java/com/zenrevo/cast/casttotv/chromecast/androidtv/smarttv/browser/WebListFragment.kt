/*
 * Backs the history and bookmark screens with one list fragment whose subclasses differ only in
 * the store key, screen name, title string and navigation action passed to the base constructor.
 * On view creation it sets the current screen and toolbar title, builds the adapter and loads the
 * list. Each removal writes to WebPageStore and then reloads the whole list from it.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterWebBookmark
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.WebBookmark
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentWebListBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag

/**
 * A list of pages from WebPageStore under [key]: a tap opens the page in the browser, the
 * option menu removes it.
 */
abstract class WebListFragment(
    private val key: String,
    private val fragName: String,
    private val title: Int,
    private val openAction: Int
) : Fragment() {
    private lateinit var binding: FragmentWebListBinding
    private lateinit var adapter: AdapterWebBookmark

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container; the view is returned for the fragment to attach.
        binding = FragmentWebListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCurrentFrag(fragName)
        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(title)
        adapter = AdapterWebBookmark(
            onClick = {
                FragmentCastWebVideo.urlString = it.url
                findNavController().navigate(openAction)
            },
            onOptionMenuClick = { item, v -> showOptionMenu(item, v) })
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        refresh()
    }

    /**
     * Reads the stored list afresh each time and shows the empty text when it has no entries.
     */
    private fun refresh() {
        val list = WebPageStore.list(requireContext(), key)
        binding.tvEmpty.setVisible(list.isEmpty())
        adapter.submitList(list)
    }

    private fun showOptionMenu(item: WebBookmark, v: View) {
        val popupMenu = PopupMenu(requireContext(), v)
        popupMenu.menuInflater.inflate(R.menu.menu_web_item, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_remove_item) {
                // Drops the first stored entry equal to item, then refreshes so the list matches
                // storage.
                WebPageStore.remove(requireContext(), key, item)
                refresh()
            }
            // Every menu click is reported handled, including items other than remove.
            true
        }
        popupMenu.show()
    }
}

/**
 * The no-argument subclasses let the system recreate these fragments while the base still receives
 * its parameters.
 */
class HistoryFragment : WebListFragment(
    WebPageStore.HISTORY, "history", R.string.web_history,
    R.id.action_nav_history_to_nav_cast_web_video
)

class BookmarkFragment : WebListFragment(
    WebPageStore.BOOKMARKS, "bookmark", R.string.web_bookmarks,
    R.id.action_nav_bookmarks_to_nav_cast_web_video
)
