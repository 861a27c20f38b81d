/*
 * Forwards each paid-revenue event for a rewarded ad straight to the RewardCallback, passing the
 * MaxAd unchanged.
 */
package com.altevan.ironsourcelib

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener

class RewardRevenueListener(private val callback: RewardCallback) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        callback.onAdRevenuePaid(ad)
    }
}
