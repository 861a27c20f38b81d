/*
 * Receives a banner's load failure, successful show and paid revenue.
 */
package com.altevan.ironsourcelib

import com.applovin.mediation.MaxAd

interface BannerCallback {
    fun onBannerLoadFail(error: String)
    fun onBannerShowSucceed()
    fun onAdRevenuePaid(ad: MaxAd?)
}
