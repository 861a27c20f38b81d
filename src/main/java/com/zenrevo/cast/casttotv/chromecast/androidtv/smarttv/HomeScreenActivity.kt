/*
 * Hosts the main screen: a toolbar, a navigation drawer and a nav host fragment, with cast
 * controls attached through CastManager. A drawer tap only closes the drawer and registers a
 * one-shot listener; the chosen item's action runs once the drawer has finished closing. Most
 * items skip work when currentFrag already holds that screen's tag, show an interstitial through
 * Admob.showAdInter, and navigate only in its close-or-fail callback, going through
 * action_nav_home and then the destination. Some items start a guide activity once, tracked by
 * string flags in shared preferences, while share, rate and settings share one 3000 ms debounce
 * timestamp.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.altevan.ironsourcelib.AppOpenManager
import com.google.android.material.navigation.NavigationView
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivityHomeBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.FragmentCastWebVideo
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.CastManager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv.CastTVGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_pc.PCGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.activity.SelectTVScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.currentFrag
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.showRate
import java.util.Date

/**
 * Acts as its own drawer item listener, so every drawer tap arrives in onNavigationItemSelected
 * rather than being handled by NavigationUI.
 */
class HomeScreenActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
     private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Assigned at the start of onCreate; reading it before then throws
     * UninitializedPropertyAccessException, so the other callbacks rely on onCreate having run
     * first.
     */
    lateinit var binding: ActivityHomeBinding
    /**
     * Wall-clock milliseconds of the last accepted share, rate or settings tap. Starting at 0
     * means the first such tap always passes, since Date().time minus 0 is far above 3000.
     */
    private var timeStamp:Long=0

    /**
     * The binding is inflated and set as the content view before any view lookup, because
     * findViewById and findNavController only find views in the layout already attached to the
     * window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        logEvent(this, "home_screen")
        val toolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.menu_home)
        // setSupportActionBar installs its own navigation click listener, so it comes first and
        // this one replaces it.
        setSupportActionBar(toolbar)
        // The toolbar's navigation icon opens the drawer from the start edge and logs the tap.
        toolbar.setNavigationOnClickListener {
            logEvent(this, "btn_menu")
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
        // The nav host fragment must already exist in the content view for this lookup to succeed.
        val navController = findNavController(R.id.nav_host_fragment)
        appBarConfiguration = AppBarConfiguration(navController.graph, binding.drawerLayout)
        // setupWithNavController installs its own item listener on the NavigationView. The next
        // line replaces it, so this order matters: swapped, the library listener would win and the
        // ad and guide handling below would never run.
        binding.navView.setupWithNavController(navController)
        binding.navView.setNavigationItemSelectedListener(this)
    }
    /**
     * Opens the drawer and logs the tap, then returns whatever the superclass decides for up
     * navigation.
     */
    override fun onSupportNavigateUp(): Boolean {
        binding.drawerLayout.openDrawer(GravityCompat.START)
        logEvent(this, "btn_menu")
        return super.onSupportNavigateUp()
    }
    fun isSameItem(itemId: Int): Boolean {
        return false
    }

    /**
     * Always returns true so the tapped item is shown as selected. The NavController and shared
     * preferences are fetched once here and captured by the listener for use after the drawer
     * closes.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val navController = findNavController(R.id.nav_host_fragment)
        val sharedPref = getSharedPreferences("com.dktech", MODE_PRIVATE)
        // closeDrawer starts the closing animation, and onDrawerClosed fires only when it ends.
        // Deferring the action until then keeps navigation and ads from competing with the
        // animation.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // Only onDrawerClosed does any work; the other three callbacks are required by the
        // interface and left empty.
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {}
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerClosed(drawerView: View) {
                // This detaches the one-shot listener first, so a later close of the drawer does
                // not repeat this item's action, whichever branch returns early.
                binding.drawerLayout.removeDrawerListener(this)
                // Most branches first compare currentFrag with their own tag, such as "home" or
                // "photo", and return without an ad or navigation when they match.
                when (id) {
                    R.id.nav_home -> {
                        if (currentFrag == "home") return
                        if (isSameItem(id)) return
                        // Home navigates directly, with no interstitial.
                        navController.navigate(R.id.action_nav_home)
                    }

                    R.id.nav_cast_web_image -> {
                        if (currentFrag == "webImage") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "ads_menu_online_image_load")
                        // Navigation happens only inside onAdClosedOrFailed, so the screen changes
                        // after the ad is dismissed or fails to show, never while it is on screen.
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_CAST_WEB_IMAGE,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    logEvent(
                                        this@HomeScreenActivity,
                                        "ads_menu_online_image_close"
                                    )
                                    // Each ad branch navigates in two steps, first action_nav_home
                                    // and then the chosen destination, so the destination is
                                    // always reached from the home destination.
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_cast_web_image)
                                }
                            }
                        )
                    }

                    R.id.nav_cast_web_video -> {
                        // This call comes before the currentFrag check, so it runs even when the
                        // web video screen is already showing.
                        FragmentCastWebVideo.setUrlString("web_browser")
                        if (currentFrag == "webVideo") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "btn_cast_web_video_menu_click")
                        logEvent(this@HomeScreenActivity, "ads_menu_video_web_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_CAST_WEB_VIDEO,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_cast_web_video)
                                }
                            }
                        )
                    }

                    R.id.nav_local_photo -> {
                        if (currentFrag == "photo") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "btn_photo_menu_click")
                        logEvent(this@HomeScreenActivity, "ads_menu_image_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_LOCAL_PHOTO,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    // The flag is stored as a string. A missing value (null) or
                                    // "false" starts the guide once and writes "true". Example: on
                                    // a fresh install the value is null, so the guide opens; on
                                    // the next tap it reads "true" and the guide is skipped.
                                    val mirroringShowed =
                                        sharedPref?.getString( "first_cast_tv_1", null)
                                    if (mirroringShowed == "false" || mirroringShowed == null) {
                                        sharedPref?.edit()?.putString("first_cast_tv_1", "true")
                                            ?.apply()
                                        val intent = Intent(
                                            this@HomeScreenActivity,
                                            CastTVGuideActivity::class.java
                                        )
                                        // startActivity does not stop this callback, so the
                                        // navigation below still runs and the guide opens on top
                                        // of the new destination.
                                        startActivity(intent)
                                    }
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_local_photo)
                                }
                            }
                        )
                    }

                    R.id.nav_local_video -> {
                        if (currentFrag == "video") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "btn_video_menu_click")
                        logEvent(this@HomeScreenActivity, "ads_menu_video_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_LOCAL_VIDEO,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    // Uses the same "first_cast_tv_1" key as the photo branch, so
                                    // the guide appears only once across the photo, video and
                                    // audio items together.
                                    val mirroringShowed =
                                        sharedPref?.getString( "first_cast_tv_1", null)
                                    if (mirroringShowed == "false" || mirroringShowed == null) {
                                        sharedPref?.edit()?.putString("first_cast_tv_1", "true")
                                            ?.apply()
                                        val intent = Intent(
                                            this@HomeScreenActivity,
                                            CastTVGuideActivity::class.java
                                        )
                                        startActivity(intent)
                                    }
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_local_video)
                                }
                            }
                        )
                    }

                    R.id.nav_local_audio -> {
                        if (currentFrag == "audio") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "btn_audio_menu_click")
                        logEvent(this@HomeScreenActivity, "ads_menu_audio_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_LOCAL_AUDIO,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    // Same shared "first_cast_tv_1" flag. Whichever of photo,
                                    // video or audio is opened first shows the guide.
                                    val mirroringShowed =
                                        sharedPref?.getString( "first_cast_tv_1", null)
                                    if (mirroringShowed == "false" || mirroringShowed == null) {
                                        sharedPref?.edit()?.putString("first_cast_tv_1", "true")
                                            ?.apply()
                                        val intent = Intent(
                                            this@HomeScreenActivity,
                                            CastTVGuideActivity::class.java
                                        )
                                        startActivity(intent)
                                    }
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_local_audio)
                                }
                            }
                        )
                    }

                    R.id.nav_history -> {
                        if (currentFrag == "history") return
                        if (isSameItem(id)) return
                        // History and bookmarks show an interstitial without logging any event
                        // beforehand.
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_HISTORY,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_history)
                                }
                            }
                        )
                    }

                    R.id.nav_bookmarks -> {
                        if (currentFrag == "bookmark") return
                        if (isSameItem(id)) return
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_BOOKMARKS,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_bookmarks)
                                }
                            }
                        )
                    }

                    R.id.nav_playlist -> {
                        if (currentFrag == "playlist") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "ads_menu_playlist_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_PLAY_LIST,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_playlist)
                                }
                            }
                        )
                    }

                    R.id.nav_recent_media -> {
                        if (currentFrag == "recent") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "ads_menu_recent_media_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_RECENT_MEDIA,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_recent_media)
                                }
                            }
                        )
                    }

                    R.id.nav_screen_mirroring_pc_phone -> {
                        if (currentFrag == "stream") return
                        if (isSameItem(id)) return
                        logEvent(this@HomeScreenActivity, "btn_mirroringPC_menu_click")
                        logEvent(this@HomeScreenActivity, "ads_menu_mirroringPC_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_MIRRORING_PC,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    // The PC guide uses its own key "first_pc1", so it is tracked
                                    // separately from the TV guide flag.
                                    val mirroringShowed =
                                        sharedPref?.getString("first_pc1", null)
                                    if (mirroringShowed == "false" || mirroringShowed == null) {
                                        sharedPref?.edit()?.putString("first_pc1", "true")
                                            ?.apply()
                                        val intent = Intent(
                                            this@HomeScreenActivity,
                                            PCGuideActivity::class.java
                                        )
                                        startActivity(intent)
                                    }
                                    navController.navigate(R.id.action_nav_home)
                                    navController.navigate(R.id.nav_screen_mirroring_pc_phone)
                                }
                            }
                        )
                    }

                    // This branch has no currentFrag check. After the ad it starts
                    // SelectTVScreenActivity instead of navigating inside the nav graph.
                    R.id.nav_screen_mirroring_tv -> {
                        logEvent(this@HomeScreenActivity, "btn_mirroringTV_menu_click")
                        logEvent(this@HomeScreenActivity, "ads_menu_mirroringTV_load")
                        Admob.showAdInter(
                            this@HomeScreenActivity,
                            Ads.INTER_MIRROR,
                            object : Admob.AdListener {
                                override fun onAdClosedOrFailed() {
                                    val intent = Intent(
                                        this@HomeScreenActivity,
                                        SelectTVScreenActivity::class.java
                                    )
                                    startActivity(intent)
                                }
                            }
                        )
                    }

                    R.id.nav_share -> {
                        // The debounce is shared with rate and settings. Example: timeStamp is
                        // 10000 and a tap at 11500 gives 1500, below 3000, so it is ignored; a tap
                        // at 13200 gives 3200, so it runs and timeStamp becomes 13200.
                        if (Date().time - timeStamp < 3000) return
                        timeStamp = Date().time
                        // This stays disabled until onResume calls the matching enable method when
                        // the activity comes back from the chooser.
                        AppOpenManager.getInstance()
                            .disableAppResumeWithActivity(HomeScreenActivity::class.java)
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.type = "text/plain"
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
                        val link =
                            "https://play.google.com/store/apps/details?id=$packageName"
                        sendIntent.putExtra(Intent.EXTRA_TEXT, link)
                        // createChooser makes the system show a picker titled "Share via" even
                        // when the user has a default app for text/plain.
                        startActivity(Intent.createChooser(sendIntent, "Share via"))
                    }

                    R.id.nav_rate_us -> {
                        if (Date().time - timeStamp < 3000) return
                        timeStamp = Date().time
                        // Same disable as in share, undone by onResume when control returns.
                        AppOpenManager.getInstance()
                            .disableAppResumeWithActivity(HomeScreenActivity::class.java)
                        showRate()
                    }

                    // How-to-use does a two-step navigation with no ad and no isSameItem check.
                    R.id.nav_how_to_use -> {
                        if (currentFrag == "guide") return
                        navController.navigate(R.id.action_nav_home)
                        navController.navigate(R.id.nav_how_to_use)
                    }

                    R.id.nav_settings -> {
                        if (Date().time - timeStamp < 3000) return
                        timeStamp = Date().time
                        // Settings is debounced like share and rate but navigates straight to its
                        // destination, without going through action_nav_home.
                        navController.navigate(R.id.nav_settings)
                    }
                }
            }
        })
        // Returned at once, before the drawer has closed. The chosen action runs later in the
        // listener.
        return true
    }

    /**
     * Each resume refreshes CastManager's discovery and re-enables the resume handling that share
     * and rate disable.
     */
    override fun onResume() {
        super.onResume()
        CastManager.getInstance().setDiscoveryManager()
        AppOpenManager.getInstance().enableAppResumeWithActivity(HomeScreenActivity::class.java)
    }

    /**
     * Inflates the cast menu and hands the castMenu item to CastManager, then returns the
     * superclass's result.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.cast_menu, menu)
        CastManager.getInstance().registerForActivity(this, menu, R.id.castMenu)
        return super.onCreateOptionsMenu(menu)
    }

   /**
    * Runs when an intent reaches this already-created instance. Each boolean extra defaults to
    * false and is checked on its own, so one intent can trigger more than one of these actions.
    */
   override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike the drawer path, these navigate straight to the destination with no ad and no
        // action_nav_home step.
        if (intent.getBooleanExtra("startMirroring", false))
            findNavController(R.id.nav_host_fragment).navigate(R.id.nav_screen_mirroring_tv)
        if (intent.getBooleanExtra("startMirroringPC", false))
            findNavController(R.id.nav_host_fragment).navigate(R.id.nav_screen_mirroring_pc_phone)
        // For startCastToTv this only opens the drawer; the user then picks an item there.
        if (intent.getBooleanExtra("startCastToTv", false)) binding.drawerLayout.openDrawer(GravityCompat.START)
    }
}
