/*
 * Receives an interstitial's load, show, close and paid revenue events.
 */
package com.altevan.ironsourcelib

import com.applovin.mediation.MaxAd

interface InterstititialCallback {
    fun onInterstitialReady()
    fun onInterstitialClosed()
    fun onInterstitialLoadFail(error: String)
    fun onInterstitialShowSucceed()
    fun onAdRevenuePaid(ad: MaxAd?)
}
