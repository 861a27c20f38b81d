/*
 * Turns AppLovin MAX interstitial events into InterstititialCallback calls and keeps the shared
 * ApplovinUtil flags and the app-open resume switch in step with the ad's state. Display turns app
 * resume off and marks an interstitial as showing; hide, load failure and display failure turn it
 * back on, each only once AppOpenManager is initialized. Load success is handed to the main thread
 * through the activity's lifecycle scope.
 */
package com.altevan.ironsourcelib

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InterstitialAdListener(private val activity: AppCompatActivity, private val callback: InterstititialCallback) : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // Runs on the main dispatcher inside the activity's lifecycle scope, so the callback does
        // not run once that scope has been cancelled.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            ApplovinUtil.loadInterstitialFailed = false
            callback.onInterstitialReady()
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = false

        callback.onInterstitialShowSucceed()
        ApplovinUtil.lastTimeInterstitialShowed = System.currentTimeMillis()
        ApplovinUtil.isInterstitialAdShowing = true
    }

    override fun onAdHidden(ad: MaxAd) {
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = true

        callback.onInterstitialClosed()
        ApplovinUtil.isInterstitialAdShowing = false
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdLoadFailed(adUnit: String, errorCode: MaxError) {
        ApplovinUtil.loadInterstitialFailed = true
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = true

        callback.onInterstitialLoadFail("$errorCode")
    }

    /**
     * Display failure reports onInterstitialClosed rather than a load fail, and leaves
     * isInterstitialAdShowing unchanged.
     */
    override fun onAdDisplayFailed(ad: MaxAd, errorCode: MaxError) {
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = true

        callback.onInterstitialClosed()
    }
}
