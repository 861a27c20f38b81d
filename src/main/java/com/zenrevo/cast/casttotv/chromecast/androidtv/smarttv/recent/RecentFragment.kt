/*
 * Shows recently cast media in a list backed by a MediaDatabaseViewModel that is shared with the
 * host activity. When the view is created, it builds an adapter whose row taps cast the item and
 * whose option taps open a popup for that item. It then observes recentMediaList, so each change
 * toggles the empty image and refills the adapter. Deletions go through the view model, either one
 * item from the popup or all items after a confirm dialog, and the observer then shows the new
 * list.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.castRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.setVisible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.DialogWebConfirmBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentRecentBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag

import io.realm.Realm

class RecentFragment : Fragment() {

    private lateinit var binding: FragmentRecentBinding
    /**
     * Scoped to the activity, so this fragment and other fragments of the same activity share one
     * instance and its data.
     */
    private val viewModel: MediaDatabaseViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binds with the fragment's own layoutInflater rather than the inflater parameter, and is
        // passed no container.
        binding = FragmentRecentBinding.inflate(layoutInflater)
        Admob.showAdBanner(requireActivity(), Ads.BANNER, binding.frBanner, binding.view)
        context?.logEvent("recent_media_screen")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the toolbar delete action does not
        // appear.
        setHasOptionsMenu(true)
        setCurrentFrag("recent")
        // The cast requires the host to be an AppCompatActivity, and it throws otherwise.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = getString(R.string.recent_media)

        val adapterRecentMedia = AdapterRecentMedia(
            requireActivity(),
            onClick = { castRecentMedia(requireContext(), it) },
            onOptionClick = { m, v -> showOptionMenu(m, v)})
        binding.rvList.adapter = adapterRecentMedia
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and does
        // not touch a stale binding.
        viewModel.recentMediaList.observe(viewLifecycleOwner) { listRecent ->
            binding.ivEmpty.setVisible(listRecent.isEmpty())
            binding.rvList.setVisible(listRecent.isNotEmpty())
            // Detach the Realm results into plain copies so the adapter keeps readable items after
            // a row is deleted, instead of live objects bound to the Realm. The instance used for
            // that is closed again.
            adapterRecentMedia.submitMediaList(Realm.getDefaultInstance().use { it.copyFromRealm(listRecent) })
        }
    }

    private fun showOptionMenu(media: RecentMedia, v: View) {
        val popupMenu = PopupMenu(requireContext(), v)
        popupMenu.menuInflater.inflate(R.menu.menu_recent_media, popupMenu.menu)
        // Every item click returns true, so the click counts as handled even for ids that match
        // neither branch.
        popupMenu.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_clear) {
                viewModel.deleteRecentMedia(media)
            }
            if (it.itemId == R.id.action_add_to_playlist) {
                findNavController().navigate(RecentFragmentDirections.actionNavRecentMediaToNavAddPlaylist(media))
            }
            true
        }
        popupMenu.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_browser_delete, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the delete action is handled here. Any other item goes to the default handling.
        return if (item.itemId == R.id.action_delete) {
            showConfirmDelete()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun showConfirmDelete() {
        // This local binding shadows the fragment's binding field inside this method.
        val binding = DialogWebConfirmBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(requireContext()).create().apply {
            setView(binding.root)
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        binding.tvTitle.text = getString(R.string.remove_all)
        binding.tvOk.text = getString(R.string.remove)
        binding.tvOk.setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed before the deletion runs. The list then updates through the
            // recentMediaList observer.
            viewModel.deleteAllRecentMedia()
        }
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
