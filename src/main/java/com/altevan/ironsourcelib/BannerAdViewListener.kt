/*
 * Relays banner events from the AppLovin MAX SDK to a BannerCallback and tidies the placeholder
 * views in the banner container.
 */
package com.altevan.ironsourcelib

import android.view.View
import android.view.ViewGroup

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.facebook.shimmer.ShimmerFrameLayout

class BannerAdViewListener(private val shimmerFrameLayout: ShimmerFrameLayout,
                           private val bannerContainer: ViewGroup,
                           private val tagView: View,
                           private val callback: BannerCallback) : MaxAdViewAdListener {
    override fun onAdLoaded(adUnit: MaxAd) {
        shimmerFrameLayout.stopShimmerAnimation()
        // Only tagView is removed here; any other children of the container stay.
        bannerContainer.removeView(tagView)
    }

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdDisplayed(ad: MaxAd) {
        callback.onBannerShowSucceed()
    }

    override fun onAdHidden(ad: MaxAd) {}

    /**
     * Unlike onAdLoaded, this removes every child of the container and leaves it empty; the error
     * is passed on as the MaxError's string form.
     */
    override fun onAdLoadFailed(adUnit: String, errorCode: MaxError) {
        bannerContainer.removeAllViews()
        callback.onBannerLoadFail("$errorCode")
    }

    /**
     * A display failure goes through the same load-fail callback, and the container is left as it
     * is.
     */
    override fun onAdDisplayFailed(ad: MaxAd, errorCode: MaxError) {
        callback.onBannerLoadFail("$errorCode")
    }

    override fun onAdExpanded(ad: MaxAd) {}

    override fun onAdCollapsed(ad: MaxAd) {}
}
