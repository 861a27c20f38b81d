/*
 * Home screen of the casting app. Each feature tile first asks Admob.showAdInter for an
 * interstitial, then logs an event and navigates or starts an activity from onAdClosedOrFailed.
 * Two horizontal RecyclerViews show suggested videos and images from HomeViewModel's LiveData.
 * Those lists, and the native ad, are only requested after requestStoragePermission gets a grant.
 * The grant also turns AppOpenManager resume ads back on, after onCreateView had switched them
 * off. The overflow menu opens settings and the three guide activities.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.altevan.ironsourcelib.AppOpenManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.FragmentCastWebVideo
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.addActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.runDelay
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.saveToRecentMedia
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentHomeBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv.CastTVGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_mirror_tv.TVGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_pc.PCGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.activity.SelectTVScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.setting.SettingActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag
import com.tbruyelle.rxpermissions2.RxPermissions

class HomeFragment : Fragment() {
    lateinit var binding: FragmentHomeBinding
    /**
     * Built lazily on first access. A tapped video goes to startMedia with recent-media type 1,
     * together with its index in the list the adapter passes back.
     */
    private val videoAdapter: SuggestVideoAdapter by lazy {
        SuggestVideoAdapter { media, arrayList ->
            startMedia(media, arrayList.indexOf(media), 1)
        }
    }
    /**
     * Images are saved to recent media with type 0. Unlike videos, the whole list plus the tapped
     * item's index go to playLocalImage, not a single media.
     */
    private val imageAdapter: SuggestImageAdapter by lazy {
        SuggestImageAdapter { media, arrayList ->
            media.saveToRecentMedia(0)
            CastManager.getInstance().playLocalImage(context, arrayList, arrayList.indexOf(media))
        }
    }
    /**
     * Scoped to this fragment through viewModels(), so the same HomeViewModel instance outlives
     * configuration changes and view recreation.
     */
    val viewModel: HomeViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the fragment's own layoutInflater and no container, so the root is not attached
        // here. binding is lateinit and reassigned on every view creation; the permission callback
        // later reads binding.frNative from it.
        binding = FragmentHomeBinding.inflate(layoutInflater)
        setCurrentFrag("home")

        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.menu_home)
        // Both observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed. Nothing arrives until getSuggestVideo and getSuggestImage run in the
        // permission-granted branch.
        viewModel.videoList.observe(viewLifecycleOwner) {
            videoAdapter.submitList(it)
        }
        viewModel.imageList.observe(viewLifecycleOwner) {
            imageAdapter.submitList(it)
        }
        // A TextView with marquee ellipsizing only scrolls while selected, so every tile label is
        // marked selected up front.
        binding.tvCastOnline.isSelected = true
        binding.tvMirroringPc.isSelected = true
        binding.tvCastAudio.isSelected = true
        binding.tvCastImage.isSelected = true
        binding.tvCastVideo.isSelected = true
        binding.tvRecentMedia.isSelected = true
        binding.tvCastvimeo.isSelected = true

        // Every tile below follows this order: log the click, log the ad load, request the
        // interstitial. The close event and the navigation sit in onAdClosedOrFailed, so they run
        // whether the ad was shown or failed to load.
        binding.lnCastWebVideo.setOnClickListener {
            context?.logEvent("btn_cast_web_video_click")
            context?.logEvent("ads_home_video_web_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_CAST_WEB_VIDEO, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_video_web_close")
                    startBrowser()
                }
            })
        }

        // Opens the mirroring guide with startSelectTv set to false. No ad and no analytics event
        // are involved.
        binding.ivQuestionMark.setOnClickListener {
            val intent = Intent(requireActivity(), TVGuideActivity::class.java)
            intent.putExtra("startSelectTv", false)
            startActivity(intent)
        }
        // The image suggestion header and the Cast image tile both reach nav_local_photo. They
        // differ only in ad placement and event names.
        binding.rlImageSuggestion.setOnClickListener {
            context?.logEvent("btn_image_suggestion_click")
            context?.logEvent("ads_image_suggestion_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_SUGGEST_IMAGE, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_image_suggestion_close")
                    findNavController().navigate(R.id.nav_local_photo)
                }
            })
        }

        // Mirrors the image suggestion header, but uses the video placement and destination.
        binding.rlVideoSuggestion.setOnClickListener {
            context?.logEvent("btn_video_suggestion_click")
            context?.logEvent("ads_video_suggestion_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_SUGGEST_VIDEO, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_video_suggestion_close")
                    findNavController().navigate(R.id.nav_local_video)
                }
            })
        }
        binding.rlCastAudio.setOnClickListener {
            context?.logEvent("home_cast_audio")
            context?.logEvent("ads_home_audio_load")
            // This audio tile requests Ads.INTER_LOCAL_PHOTO, the same placement key the image
            // tile uses.
            Admob.showAdInter(requireActivity(), Ads.INTER_LOCAL_PHOTO, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_audio_close")
                    findNavController().navigate(R.id.nav_local_audio)
                }
            })
        }
        binding.rlCastImage.setOnClickListener {
            context?.logEvent("home_cast_image")
            context?.logEvent("ads_home_image_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_LOCAL_PHOTO, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_image_close")
                    findNavController().navigate(R.id.nav_local_photo)
                }
            })
        }
        binding.rlCastVideo.setOnClickListener {
            context?.logEvent("home_cast_video")
            context?.logEvent("ads_home_video_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_LOCAL_VIDEO, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_video_close")
                    findNavController().navigate(R.id.nav_local_video)
                }
            })
        }
        // The PC mirroring tile stays inside the nav graph. The TV mirroring card further down
        // launches a separate activity instead.
        binding.rlMirrorPC.setOnClickListener {
            context?.logEvent("home_mirroringPC")
            context?.logEvent("ads_home_mirroringPC_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_MIRRORING_PC, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_mirroringPC_close")
                    findNavController().navigate(R.id.nav_screen_mirroring_pc_phone)
                }
            })
        }
        binding.rlCastOnline.setOnClickListener {
            context?.logEvent("home_online_image")
            context?.logEvent("ads_home_online_image_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_CAST_WEB_IMAGE, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_online_image_close")
                    findNavController().navigate(R.id.nav_cast_web_image)
                }

            })
        }

        // The recent-media list shows what saveToRecentMedia recorded from the suggestion taps and
        // other screens.
        binding.rlHistory.setOnClickListener {
            context?.logEvent("home_recent_media")
            context?.logEvent("ads_home_recent_media_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_HISTORY, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_recent_media_close")
                    findNavController().navigate(R.id.nav_recent_media)
                }

            })
        }

        // The three web tiles share INTER_CAST_VIDEO_WEB and log no events. The generated action
        // carries no arguments, so the start page is written to the static
        // FragmentCastWebVideo.urlString just before navigating.
        binding.rlCastOnYoutobe.setOnClickListener {
            Admob.showAdInter(requireActivity(), Ads.INTER_CAST_VIDEO_WEB, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    FragmentCastWebVideo.urlString = "https://youtube.com"
                    val action = HomeFragmentDirections.actionNavHomeToNavCastWebVideo()
                    findNavController().navigate(action)
                }
            })
        }

        binding.rlCastGoogle.setOnClickListener {
            Admob.showAdInter(requireActivity(), Ads.INTER_CAST_VIDEO_WEB, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    FragmentCastWebVideo.urlString = "https://google.com"
                    val action = HomeFragmentDirections.actionNavHomeToNavCastWebVideo()
                    findNavController().navigate(action)
                }
            })
        }

        binding.rlCastvimeo.setOnClickListener {
            Admob.showAdInter(requireActivity(), Ads.INTER_CAST_VIDEO_WEB, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    // Uses the same web_browser value that startBrowser sets, so this tile and the
                    // banner open the same start page.
                    FragmentCastWebVideo.urlString = "web_browser"
                    val action = HomeFragmentDirections.actionNavHomeToNavCastWebVideo()
                    findNavController().navigate(action)
                }
            })
        }

        // Both lists scroll horizontally and are not reversed. The adapters are attached before
        // requestStoragePermission can deliver data.
        binding.rcvSuggestImage.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        binding.rcvSuggestVideo.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        binding.rcvSuggestVideo.adapter = videoAdapter
        binding.rcvSuggestImage.adapter = imageAdapter

        // Unlike the other tiles, the TV mirroring card starts SelectTVScreenActivity as its own
        // activity rather than a nav destination.
        binding.cvMirroring.setOnClickListener {
            context?.logEvent("btn_screen_mirroring_click")
            context?.logEvent("ads_home_mirroringTV_load")
            Admob.showAdInter(requireActivity(), Ads.INTER_MIRROR, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    context?.logEvent("ads_home_mirroringTV_close")
                    val intent = Intent(requireActivity(), SelectTVScreenActivity::class.java)
                    startActivity(intent)
                }
            })
        }
        // App-open resume ads stay off from here until the granted branch re-enables them. If
        // permission is never granted, they remain off.
        AppOpenManager.getInstance().isAppResumeEnabled = false
        // The request runs on every view creation. RxPermissions reports a grant at once when
        // access is already held, so returning to home reloads the suggestions.
        requestStoragePermission()
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
        return binding.root
    }

    /**
     * Records the media as recent with the given type before handing it and its list position to
     * CastManager.
     */
    private fun startMedia(media: Media, position: Int, type: Int) {
        media.saveToRecentMedia(type)
        CastManager.getInstance().playLocalMedia(context, position, media)
    }

    private fun requestStoragePermission() {
        // requestEachCombined emits one Permission for both storage permissions. granted is true
        // only if every one is granted. shouldShowRequestPermissionRationale is true if any still
        // allows a rationale. Three outcomes follow: all granted; permanently denied, which shows
        // the settings dialog; otherwise the request is asked again.
        RxPermissions(this).requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { permission ->
            if (permission.granted) {
                // Resume ads come back half a second later, not immediately, via the runDelay
                // helper.
                runDelay({
                    AppOpenManager.getInstance().isAppResumeEnabled = true
                }, 500L)
                // The native ad is loaded into the frNative container from the current binding.
                Admob.showAdNative(requireActivity(), Ads.NATIVE_HOME, binding.frNative)
                viewModel.getSuggestVideo()
                viewModel.getSuggestImage()
            } else if (!permission.shouldShowRequestPermissionRationale) {
                // setCancelable(false) means the dialog can only be left through its button. The
                // button opens this app's details page in system settings under request code 222.
                AlertDialog.Builder(requireContext()).setMessage("Please accept the permission request before you can use this app")
                    .setPositiveButton("Go to Settings") { _, _ ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", context?.packageName, null)
                        startActivityForResult(intent, 222)
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            } else {
                requestStoragePermission()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK from the settings page repeats the request. That either
        // proceeds when access was granted there, or leads back to the dialog.
        if (requestCode == 222 && resultCode != RESULT_OK) {
            requestStoragePermission()
        }
    }

    private fun startBrowser() {
        // The banner opens the browser's start page, as the drawer's Web video item does.
        FragmentCastWebVideo.urlString = "web_browser"
        // The same no-argument action the web tiles use. The existing urlString assignment above
        // decides the page.
        val action = HomeFragmentDirections.actionNavHomeToNavCastWebVideo()
        findNavController().navigate(action)
    }

    /**
     * Builds the same intent as the guide_mirror_tv menu item: TVGuideActivity with startMirroring
     * set to true.
     */
    private fun startGuide() {
        val intent = Intent(requireActivity(), TVGuideActivity::class.java)
        intent.putExtra("startMirroring", true)
        startActivity(intent)
    }

    /**
     * MenuBuilder.setOptionalIconsVisible is a restricted AppCompat API, hence the suppression. It
     * makes item icons show in the overflow menu.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // When the menu is any other Menu implementation, icons keep their default hidden state.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        inflater.inflate(R.menu.menu_more, menu)
    }

    /**
     * Returns true for the four handled ids. Anything else falls through to the default Fragment
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                // Settings is launched through the addActivity extension on Context, and nothing
                // happens when the fragment has no context.
                context?.addActivity(SettingActivity::class.java)
                true
            }
            R.id.guide_cast -> {
                // Each guide activity gets its own boolean extra key set to true: startCastToTv,
                // startMirroringPC and startMirroring.
                val intent = Intent(requireActivity(), CastTVGuideActivity::class.java)
                intent.putExtra("startCastToTv", true)
                startActivity(intent)
                true
            }
            R.id.guide_mirror_pc -> {
                val intent = Intent(requireActivity(), PCGuideActivity::class.java)
                intent.putExtra("startMirroringPC", true)
                startActivity(intent)
                true
            }
            R.id.guide_mirror_tv -> {
                val intent = Intent(requireActivity(), TVGuideActivity::class.java)
                intent.putExtra("startMirroring", true)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
