/*
 * Rewarded ad events, from load through video playback to the reward and paid revenue.
 */
package com.altevan.ironsourcelib

import com.applovin.mediation.MaxAd

interface RewardCallback {
    fun onRewardReady()
    fun onRewardClosed()
    fun onRewardLoadFail(error: String)
    fun onRewardShowSucceed()
    fun onUserRewarded()
    fun onRewardedVideoStarted()
    fun onRewardedVideoCompleted()
    fun onAdRevenuePaid(ad: MaxAd?)
}
