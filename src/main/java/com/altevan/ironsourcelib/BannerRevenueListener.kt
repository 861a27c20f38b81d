/*
 * Forwards each paid-revenue event for a banner ad straight to the BannerCallback, passing the
 * MaxAd unchanged.
 */
package com.altevan.ironsourcelib

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener

class BannerRevenueListener(private val callback: BannerCallback) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        callback.onAdRevenuePaid(ad)
    }
}
