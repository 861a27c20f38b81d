/*
 * Lists the user's saved playlists from the activity-shared database view model and lets the user
 * create, rename, delete or cast them. The view is inflated in onCreateView, and onViewCreated
 * then wires an AdapterPlaylist whose row tap navigates to the item screen by playlist id and
 * whose row menu routes to castPlaylist, renamePlaylist or deletePlaylist. The create and rename
 * dialogs share one dialog layout and one validation order: blank names, then names already in
 * use, are rejected with a toast before the view model is called. The adapter is filled only by
 * the playlist observer; the dialogs never touch it directly.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.playlist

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
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.adapter.AdapterPlaylist
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.setVisible
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.showSoftKeyboard
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.toMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.toast
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.DialogRenameBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentPlaylistBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.MediaDatabaseViewModel
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.recent.PlaylistModel
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag
import io.realm.Realm

class PlaylistFragment : Fragment() {
	/**
	 * activityViewModels scopes this instance to the host activity, so other fragments of that
	 * activity get the same view model.
	 */
	private val viewModel : MediaDatabaseViewModel by activityViewModels()
	
	/**
	 * Assigned in onCreateView; reading it before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var binding: FragmentPlaylistBinding
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentPlaylistBinding.inflate(layoutInflater)
		Admob.showAdBanner(requireActivity(), Ads.BANNER, binding.frBanner, binding.view)
		context?.logEvent("playlist_screen")
		return binding.root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked, so
		// the add action would not appear.
		setHasOptionsMenu(true)
		setCurrentFrag("playlist")
		(activity as AppCompatActivity).supportActionBar?.title =getString(R.string.menu_playlist)
		
		// The empty-state text doubles as a create button, so an empty screen still offers a way
		// to add a playlist.
		binding.tvEmpty.setOnClickListener {
			addNewPlaylist()
		}
		
		// onChoose passes only the playlist id to the item screen as a navigation argument.
		val adapterPlaylist = AdapterPlaylist(
			
			onChoose = {
				
				findNavController().navigate(
					PlaylistFragmentDirections.toPlaylistItemFragment(it.id)
				)
			},
			
			onClickMenu = { model, view->
				showOptionMenu(model, view)
			
			}
		)
		binding.rvList.adapter =adapterPlaylist
		binding.rvList.layoutManager = LinearLayoutManager(requireContext())
		
		// The observer is tied to the view lifecycle, so it stops when the view is destroyed. The
		// empty placeholder shows only for a list of zero playlists.
		viewModel.playlist.observe(viewLifecycleOwner){ list ->
			binding.clEmpty.setVisible(list.isEmpty())
			
			// The observer gets Realm-managed objects; copyFromRealm hands the adapter detached
			// in-memory copies, so the adapter list does not hold live Realm objects. The instance
			// used for that is closed again.
			adapterPlaylist.submitList(Realm.getDefaultInstance().use { it.copyFromRealm(list) })
		}
	}
	
	
	private fun showOptionMenu(playlist: PlaylistModel, view: View) {
		val popup = PopupMenu(requireContext(), view)
		popup.menuInflater.inflate(R.menu.menu_playlist_item, popup.menu)
		
		
		// Returns true for every item, including ids not matched below, so each click counts as
		// handled.
		popup.setOnMenuItemClickListener { item ->
			when (item.itemId) {
				R.id.action_cast -> {
					castPlaylist(playlist)
				}
				R.id.action_rename -> {
					renamePlaylist(playlist)
				}
				R.id.action_remove -> {
					// Deletion runs at once, with no confirmation step.
					viewModel.deletePlaylist(playlist)
				}
			}
			true
		}
		
		popup.show()
	}
	
	/**
	 * Converts each saved entry with toMedia and hands the whole list to the CastManager singleton
	 * before starting playback at index 0 with its first element.
	 */
	private fun castPlaylist(playlist: PlaylistModel) {
		val list = ArrayList<Media>()
		if (playlist.list != null){
			playlist.list?.forEach {mediaDetail ->
				list.add(mediaDetail.toMedia())
			}
		}
		
		// list is never null here, so this is an emptiness check; a playlist with zero entries
		// casts nothing.
		if (!list.isNullOrEmpty()) {
			CastManager.getInstance().mediaList = list
			CastManager.getInstance().playLocalMedia(requireActivity(), 0, CastManager.getInstance().mediaList?.get(0))
			
		}
		
	}
	
	private fun renamePlaylist(playlist: PlaylistModel) {
		val viewBinding = DialogRenameBinding.inflate(layoutInflater)
		
		val dialog = AlertDialog.Builder(requireContext()).create()
		dialog.setView(viewBinding.root)
		dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
		context?.showSoftKeyboard()
		viewBinding.edtName.requestFocus()
		
		// Prefilled with the current title so the user edits rather than retypes it.
		viewBinding.edtName.setText(playlist.title)
		
		viewBinding.tvCancel.setOnClickListener {
			dialog.dismiss()
		}
		
		viewBinding.tvOk.setOnClickListener { _ ->
			
			val newName = viewBinding.edtName.text.toString()
			
			// isBlank also catches whitespace-only input such as "   "; the dialog stays open for
			// another try.
			if (newName.isBlank()){
				context?.toast(getString(R.string.name_must_not_be_blank))
				
				return@setOnClickListener
			}
			
			// A name already in use keeps the dialog open with a toast instead of renaming.
			if (viewModel.isPlaylistExisted(newName)){
				context?.toast(getString(R.string.name_is_already_existed))
				
				return@setOnClickListener
			}
			
			
			// Dismissed only after both checks pass.
			dialog.dismiss()
			
			viewModel.renamePlaylist(playlist, newName)
			
			context?.toast(getString(R.string.renamed_successfully))
			
		}
		
		dialog.show()
	}
	
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.menu_playlist, menu)
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.action_add -> {
				
				addNewPlaylist()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}
	
	/**
	 * Reuses the rename layout, retitling the dialog and relabelling the OK button for creation.
	 */
	private fun addNewPlaylist() {
		val viewBinding = DialogRenameBinding.inflate(layoutInflater)
		val dialog = AlertDialog.Builder(requireContext()).create()
		dialog.setView(viewBinding.root)
		dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
		context?.showSoftKeyboard()
		viewBinding.edtName.requestFocus()
		
		viewBinding.tvTitle.text = getString(R.string.create_playlist)
		viewBinding.tvCancel.setOnClickListener {
			dialog.dismiss()
		}
		

		// Inside apply, this is the OK TextView, which is why the fragment's context is reached
		// through this@PlaylistFragment below.
		viewBinding.tvOk.apply {
			text = getString(R.string.create)
			setOnClickListener {
				
				val newName = viewBinding.edtName.text.toString()
				
				if (newName.isBlank()){
					this@PlaylistFragment.context?.toast(getString(R.string.name_must_not_be_blank))
					
					return@setOnClickListener
				}
				
				if (viewModel.isPlaylistExisted(newName)){
					this@PlaylistFragment.context?.toast(getString(R.string.name_is_already_existed))
					
					return@setOnClickListener
				}
				
				dialog.dismiss()
				
				// Only the title is given; the other PlaylistModel fields keep their constructor
				// defaults.
				viewModel.insertPlaylist(PlaylistModel(title = newName))
				
				this@PlaylistFragment.context?.toast(getString(R.string.created_successfully))
				this@PlaylistFragment.context?.logEvent("creat_playlist_success")
			}
		}
		
		dialog.show()
	}
	
}
