/*
 * After waiting timeout milliseconds, reports a reward load failure if the rewarded ad is still
 * not ready and no full-screen ad is marked showing.
 */
package com.altevan.ironsourcelib

import kotlinx.coroutines.delay

internal class LoadRewardTimeoutCheck(private val timeout: Long, private val callback: RewardCallback) {
    suspend fun run() {
        delay(timeout)
        if (!ApplovinUtil.rewardAd.isReady && !ApplovinUtil.isInterstitialAdShowing) {
            callback.onRewardLoadFail("!IronSource.isInterstitialReady()")
        }
    }
}
