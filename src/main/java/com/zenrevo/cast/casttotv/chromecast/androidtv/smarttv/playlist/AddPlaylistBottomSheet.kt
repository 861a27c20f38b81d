/*
 * Shows a bottom sheet for adding one media item, taken from the fragment arguments, either to an
 * existing playlist or to a new one. Playlists come from the activity-scoped
 * MediaDatabaseViewModel and are shown in AdapterPlaylist; tapping a row adds the item and shows a
 * toast. Tapping tvAdd opens a name dialog and closes the sheet. That dialog checks the name,
 * inserts a new PlaylistModel and then adds the item to it.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterPlaylist
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.showSoftKeyboard
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.toast
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.DialogRenameBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentBottomSheetDialogBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.MediaDatabaseViewModel
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.PlaylistModel
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.RecentMedia
import io.realm.Realm

class AddPlaylistBottomSheet : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so the dialog's click handler still reaches the same view model
     * after this sheet is dismissed.
     */
    private val viewModel: MediaDatabaseViewModel by activityViewModels()

    private lateinit var binding: FragmentBottomSheetDialogBinding


    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be assigned here, because onViewCreated and the click handlers read it.
        binding = FragmentBottomSheetDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read once; the row callback and the create dialog both capture this same item.
        val playlistItem = AddPlaylistBottomSheetArgs.fromBundle(requireArguments()).itemToAdd

        // The first lambda receives the tapped playlist; the second is the row option-menu
        // callback.
        val adapterPlaylist =
            AdapterPlaylist({
                viewModel.addToPlaylist(it, playlistItem)

                context?.toast(getString(R.string.added))
            }, { _, _ ->
                // Option menu is hidden here, so its callback does nothing
            })

        adapterPlaylist.setShowOptionMenu(false)

        with(binding) {
            rvList.adapter = adapterPlaylist
            rvList.layoutManager = LinearLayoutManager(requireContext())

            // Tied to viewLifecycleOwner, so updates stop once the view is destroyed; each
            // emission replaces the whole list.
            viewModel.playlist.observe(viewLifecycleOwner) {
                // copyFromRealm hands the adapter unmanaged copies, detached from the Realm, whose
                // instance is closed again.
                adapterPlaylist.submitList(Realm.getDefaultInstance().use { realm -> realm.copyFromRealm(it) })
            }

            tvAdd.setOnClickListener {
                addNewPlaylist(playlistItem)
                // The sheet closes as soon as the create dialog is shown. The dialog was built
                // from requireContext() beforehand, and its toasts use the dialog's own context,
                // which outlives this fragment.
                this@AddPlaylistBottomSheet.dismiss()
            }
        }

    }

    /**
     * Builds the create-playlist dialog, wires its buttons and shows it; the dialog stays open
     * until the user cancels or enters a valid name.
     */
    private fun addNewPlaylist(item: RecentMedia) {
        val binding = DialogRenameBinding.inflate(layoutInflater)

        // requireContext() throws if the fragment is detached, so this must run before the sheet
        // is dismissed, as the tvAdd handler does.
        val alertDialog = AlertDialog.Builder(requireContext()).create()

        alertDialog.setView(binding.root)
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        context?.showSoftKeyboard()
        binding.edtName.requestFocus()
        binding.tvTitle.text = "Create Playlist"

        binding.tvCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        binding.tvOk.apply {
            text = "Create"

            setOnClickListener {
                val input = binding.edtName.text.toString()

                // Whitespace-only input such as "   " also counts as blank; the dialog stays open
                // so the name can be corrected.
                if (input.isBlank()) {
                    alertDialog.context.toast(alertDialog.context.getString(R.string.name_must_not_be_blank))

                    return@setOnClickListener
                }

                // A name the view model reports as existing is rejected the same way, without
                // closing the dialog.
                if (viewModel.isPlaylistExisted(input)) {
                    alertDialog.context.toast(alertDialog.context.getString(R.string.name_is_already_existed))

                    return@setOnClickListener
                }

                alertDialog.dismiss()
                binding.edtName.clearFocus()

                // The same instance is passed to both insertPlaylist and addToPlaylist below.
                val newPlaylist = PlaylistModel(input)

                viewModel.insertPlaylist(newPlaylist)
                viewModel.addToPlaylist(newPlaylist, item)

                alertDialog.context.toast(alertDialog.context.getString(R.string.added))
            }
        }

        // Shown only after the view and both listeners are set up.
        alertDialog.show()
    }
}
