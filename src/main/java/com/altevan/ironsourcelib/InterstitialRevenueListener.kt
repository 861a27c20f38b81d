/*
 * Forwards each paid-revenue event for an interstitial ad straight to the InterstititialCallback,
 * passing the MaxAd unchanged.
 */
package com.altevan.ironsourcelib

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener

class InterstitialRevenueListener(private val callback: InterstititialCallback) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        callback.onAdRevenuePaid(ad)
    }
}
