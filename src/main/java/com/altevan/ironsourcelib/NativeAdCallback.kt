/*
 * Native ad results; revenue has an empty default, so overriding it is optional.
 */
package com.altevan.ironsourcelib

import com.applovin.mediation.MaxAd

interface NativeAdCallback {
    fun onNativeAdLoaded()
    fun onAdFail()
    fun onAdRevenuePaid(ad: MaxAd?) {}
}
