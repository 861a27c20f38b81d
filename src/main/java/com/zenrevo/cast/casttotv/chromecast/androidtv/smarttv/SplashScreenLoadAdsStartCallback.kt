/*
 * Reacts to the splash ad load by reaching into SplashScreenActivity's binding; both outcomes run
 * the same three visibility changes, so a change to one branch should be copied to the other.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.view.View
import com.vapp.admoblibrary.ads.AdLoadCallback

/**
 * Whether the ad loads or fails, the start button replaces the loading views.
 */
class SplashScreenLoadAdsStartCallback(private val activity : SplashScreenActivity) :
    AdLoadCallback {
    override fun onAdFail() {
        activity.binding.loading.visibility = View.GONE
        activity.binding.textView.visibility = View.GONE
        activity.binding.btnStart.visibility = View.VISIBLE
    }

    override fun onAdLoaded() {
        activity.binding.loading.visibility = View.GONE
        activity.binding.textView.visibility = View.GONE
        activity.binding.btnStart.visibility = View.VISIBLE
    }

}
