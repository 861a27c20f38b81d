/*
 * Hosts the cast-to-TV screen: the back button closes it, and the select button shows an
 * interstitial, going on to the settings whether the ad closes or fails.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivitySelectTvScreenBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent

/**
 * Screen mirroring to a TV: after the interstitial, opens the system's cast-screen settings, or the
 * Wi-Fi settings where no activity handles that screen.
 */
class SelectTVScreenActivity : AppCompatActivity() {
    lateinit var binding: ActivitySelectTvScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectTvScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        logEvent("select_tv_screen")
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSelectTv.setOnClickListener {
            Admob.showAdInter(this, Ads.INTER_SELECT_TV, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    startCastSettings()
                }
            })
        }
    }

    fun startCastSettings() {
        // startActivity throws ActivityNotFoundException when no activity resolves the intent,
        // which is what sends devices without a cast-settings screen to the Wi-Fi settings
        // instead.
        try {
            startActivity(Intent(CAST_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    companion object {
        const val CAST_SETTINGS = "android.settings.CAST_SETTINGS"
    }
}
