package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.view.View
import com.vapp.admoblibrary.ads.AdLoadCallback

class SplashScreenLoadAdsRetryCallback (
    private val activity : SplashScreenActivity
) :
    AdLoadCallback {
    /**
     * A failed load falls through to loadAds rather than showing the start button.
     */
    override fun onAdFail() {
        activity.loadAds()
    }

    override fun onAdLoaded() {
        activity.binding.loading.visibility = View.GONE
        activity.binding.textView.visibility = View.GONE
        activity.binding.btnStart.visibility = View.VISIBLE
        // count tallies successful loads reported here.
        activity.count = activity.count + 1
    }

}
