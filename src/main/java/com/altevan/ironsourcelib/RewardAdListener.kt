/*
 * Turns AppLovin MAX rewarded-ad events into RewardCallback calls while sharing state with the
 * interstitial flow. It writes the same ApplovinUtil fields as InterstitialAdListener, namely
 * loadInterstitialFailed, lastTimeInterstitialShowed and isInterstitialAdShowing, so a showing
 * rewarded ad counts as a showing interstitial for checks such as LoadRewardTimeoutCheck. Display
 * turns app-open resume off; hide and both failures turn it back on. Reward, video start and video
 * completion pass straight through.
 */
package com.altevan.ironsourcelib

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RewardAdListener(private val activity: AppCompatActivity, private val callback: RewardCallback) : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // Ready is delivered on the main thread within the activity's lifecycle scope, after the
        // shared load-failed flag is cleared.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            ApplovinUtil.loadInterstitialFailed = false
            callback.onRewardReady()
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = false

        callback.onRewardShowSucceed()
        ApplovinUtil.lastTimeInterstitialShowed = System.currentTimeMillis()
        ApplovinUtil.isInterstitialAdShowing = true

    }

    override fun onAdHidden(ad: MaxAd) {
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = true

        callback.onRewardClosed()
        ApplovinUtil.isInterstitialAdShowing = false
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdLoadFailed(adUnit: String, errorCode: MaxError) {
        ApplovinUtil.loadInterstitialFailed = true
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = true

        callback.onRewardLoadFail("$errorCode")
    }

    /**
     * A display failure is reported as closed and leaves isInterstitialAdShowing unchanged.
     */
    override fun onAdDisplayFailed(ad: MaxAd, errorCode: MaxError) {
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = true

        callback.onRewardClosed()
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        callback.onUserRewarded()
    }

    override fun onRewardedVideoStarted(ad: MaxAd) {
        callback.onRewardedVideoStarted()
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        callback.onRewardedVideoCompleted()
    }
}
