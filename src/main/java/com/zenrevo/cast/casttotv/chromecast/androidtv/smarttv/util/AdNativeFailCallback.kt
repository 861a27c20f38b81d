/*
 * Handles a native ad load by showing the host view on success. On failure it makes one more
 * attempt for the same ad key through AdmodUtils, using the ad_unified_medium layout.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.altevan.ironsourcelib.AdmodUtils
import com.altevan.ironsourcelib.NativeAdCallback
import com.altevan.ironsourcelib.GoogleENative

class AdNativeFailCallback(
    private val view: ViewGroup,
    private val activity: Activity,
    private val adsEnum: Ads
) : NativeAdCallback {
    override fun onNativeAdLoaded() {
        view.visibility = View.VISIBLE
    }
    /**
     * The fallback's own callback ends the chain: success shows the view and failure sets it GONE,
     * so no further retries follow.
     */
    override fun onAdFail() {
        AdmodUtils.getInstance().loadNativeAdsWithLayout(activity, adsEnum.adKey, view,
            R.layout.ad_unified_medium, GoogleENative.UNIFIED_MEDIUM, object : NativeAdCallback {
                override fun onNativeAdLoaded() {
                    view.visibility = View.VISIBLE
                }

                override fun onAdFail() {
                    view.visibility = View.GONE
                }

            })
    }
}
