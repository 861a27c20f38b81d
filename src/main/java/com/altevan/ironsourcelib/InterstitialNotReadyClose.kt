/*
 * Handles an interstitial that cannot be shown: re-enables app resume, reports it closed, and
 * marks it not showing and load-failed.
 */
package com.altevan.ironsourcelib

internal class InterstitialNotReadyClose(private val callback: InterstititialCallback) {
    fun run() {
        if (AppOpenManager.getInstance().isInitialized)
            AppOpenManager.getInstance().isAppResumeEnabled = true

        callback.onInterstitialClosed()
        ApplovinUtil.isInterstitialAdShowing = false
        ApplovinUtil.loadInterstitialFailed = true
    }
}
