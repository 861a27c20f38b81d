/*
 * Loads and shows AppLovin MAX interstitial, rewarded, banner and native ads. The interstitial and
 * rewarded ads live in the shared fields interstitialAd and rewardAd: a load replaces the field,
 * and a later show uses whatever it holds, or falls back straight away when nothing is ready.
 * Loads are wrapped in InterstitialLoadOnce or RewardLoadOnce so the caller hears ready or
 * load-fail at most once, even when a timeout and the SDK's own answer both arrive. Shows swap in
 * fresh listeners built around the caller's plain callback.
 */
package com.altevan.ironsourcelib

import android.app.Activity
import android.util.Log
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ApplovinUtil {
    const val TAG = "ApplovinUtil"
    /**
     * Replaced by every loadInterstitial; the show path checks isInitialized so a show before any
     * load doesn't throw.
     */
    lateinit var interstitialAd: MaxInterstitialAd
    lateinit var rewardAd: MaxRewardedAd
    /**
     * This file sets it only when a load times out and never clears it.
     */
    var loadInterstitialFailed = false
    /**
     * AppOpenManager skips the app-open ad while this is true.
     */
    var isInterstitialAdShowing = false
    var lastTimeInterstitialShowed = 0L

    fun initApplovin(activity: Activity, enableDebug: Boolean) {
        val sdk = AppLovinSdk.getInstance(activity)
        sdk.mediationProvider = AppLovinMediationProvider.MAX
        sdk.settings.setVerboseLogging(enableDebug)
        sdk.initializeSdk { Log.d(TAG, "initApplovin") }
    }

    /**
     * Ends in onInterstitialReady or onInterstitialLoadFail, once; no answer within timeout ms is
     * a failure.
     */
    fun loadInterstitials(act: AppCompatActivity, unit: String, timeout: Long, cb: InterstititialCallback) =
        loadInterstitial(act, unit, timeout, InterstitialLoadOnce(cb))

    fun showInterstitialsWithDialogCheckTime(act: AppCompatActivity, dialogMs: Long, cb: InterstititialCallback) {
        if (!::interstitialAd.isInitialized || !interstitialAd.isReady) return InterstitialNotReadyClose(cb).run()
        // Replacing the loader's listeners routes display, close and revenue events to this cb
        // directly.
        interstitialAd.setListener(InterstitialAdListener(act, cb))
        interstitialAd.setRevenueListener(InterstitialRevenueListener(cb))
        // Launched in lifecycleScope, so the dialog step is cancelled if the activity is destroyed
        // first.
        act.lifecycleScope.launch {
            InterstitialDialogCheck(dialogMs, act).show()
            // The dialog check shows nothing when the activity has left the foreground.
            if (!act.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) InterstitialNotReadyClose(cb).run()
        }
    }

    /**
     * The InterstitialLoadOnce's onReady runs the show as soon as the first ready arrives; timeout
     * defaults to AdmodUtils.timeOut.
     */
    fun loadAndShowInterstitialsWithDialogCheckTime(act: AppCompatActivity, unit: String, dialogMs: Long,
                                                     cb: InterstititialCallback, timeout: Long = AdmodUtils.timeOut) =
        loadInterstitial(act, unit, timeout, InterstitialLoadOnce(cb) { showInterstitialsWithDialogCheckTime(act, dialogMs, cb) })

    private fun loadInterstitial(act: AppCompatActivity, unit: String, timeout: Long, cb: InterstitialLoadOnce) {
        interstitialAd = MaxInterstitialAd(unit, act).apply {
            setListener(InterstitialAdListener(act, cb))
            setRevenueListener(InterstitialRevenueListener(cb))
            loadAd()
        }
        // Races the SDK: with timeout 10000, a load answered at 3000 ms makes this a no-op, while
        // one still pending at 10000 ms is failed here and its late ready at 12000 ms is swallowed
        // by InterstitialLoadOnce.
        act.lifecycleScope.launch {
            delay(timeout)
            if (!cb.answered) {
                loadInterstitialFailed = true
                cb.onInterstitialLoadFail("timeout")
            }
        }
    }

    /**
     * Ends in onRewardReady or onRewardLoadFail, once.
     */
    fun loadReward(act: AppCompatActivity, unit: String, timeout: Long, cb: RewardCallback) {
        val once = RewardLoadOnce(cb)
        rewardAd = MaxRewardedAd.getInstance(unit, act).apply {
            setListener(RewardAdListener(act, once))
            setRevenueListener(RewardRevenueListener(once))
            loadAd()
        }
        // Shares the once wrapper with the listeners, so only the first ready or load-fail among
        // them reaches cb.
        act.lifecycleScope.launch { LoadRewardTimeoutCheck(timeout, once).run() }
    }

    fun showReward(act: AppCompatActivity, cb: RewardCallback) {
        // With nothing ready the caller gets onRewardClosed at once, so its flow goes on as if the
        // ad ended.
        if (!::rewardAd.isInitialized || !rewardAd.isReady) return cb.onRewardClosed()
        rewardAd.setListener(RewardAdListener(act, cb))
        rewardAd.setRevenueListener(RewardRevenueListener(cb))
        rewardAd.showAd()
    }

    /**
     * A shimmering placeholder fills attachToView until the banner loads; a failure empties it.
     */
    fun showBanner(attachToView: ViewGroup, activity: AppCompatActivity, unitAdsId: String, callback: BannerCallback) {
        // attachToView is passed only for layout params; attachToRoot false leaves adding it to
        // the explicit addView below.
        val placeholder = activity.layoutInflater.inflate(R.layout.layout_banner_shimmer, attachToView, false)
        val shimmer = placeholder as ShimmerFrameLayout
        val adView = MaxAdView(unitAdsId, activity).apply {
            setListener(BannerAdViewListener(shimmer, attachToView, placeholder, callback))
            setRevenueListener(BannerRevenueListener(callback))
        }
        attachToView.removeAllViews()
        // Full width, fixed 50 dp height converted to pixels for this device.
        attachToView.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(activity, 50))
        attachToView.addView(placeholder)
        shimmer.startShimmerAnimation()
        adView.loadAd()
    }

    /**
     * Shows the native ad in view, bound from layout (the size's own unless given).
     */
    fun loadNativeAds(act: Activity, unit: String, view: ViewGroup, size: GoogleENative, cb: NativeAdCallback,
                      @LayoutRes layout: Int = size.layout) {
        // Maps the ad's title, advertiser, body, icon, media, options and call-to-action onto
        // these ids inside layout.
        val binder = MaxNativeAdViewBinder.Builder(layout)
            .setTitleTextViewId(R.id.ad_headline)
            .setAdvertiserTextViewId(R.id.ad_advertiser)
            .setBodyTextViewId(R.id.ad_body)
            .setIconImageViewId(R.id.ad_app_icon)
            .setMediaContentViewGroupId(R.id.ad_media)
            .setOptionsContentViewGroupId(R.id.ad_options)
            .setCallToActionButtonId(R.id.ad_call_to_action)
            .build()
        MaxNativeAdLoader(unit, act).apply {
            setRevenueListener { cb.onAdRevenuePaid(it) }
            setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
                    // Whatever view held before, such as a placeholder, is replaced by the
                    // rendered ad.
                    view.removeAllViews()
                    view.addView(adView)
                    cb.onNativeAdLoaded()
                }

                override fun onNativeAdLoadFailed(adUnit: String, error: MaxError) = cb.onAdFail()
            })
            // A fresh MaxNativeAdView from the binder is filled by the loader and comes back as
            // adView on success.
            loadAd(MaxNativeAdView(binder, act))
        }
    }

    /**
     * Delegates every callback to cb except ready and load-fail, which pass only while answered is
     * false; onReady runs right after the first ready.
     */
    private class InterstitialLoadOnce(val cb: InterstititialCallback, val onReady: () -> Unit = {}) :
        InterstititialCallback by cb {
        var answered = false

        override fun onInterstitialReady() {
            if (!answered) {
                cb.onInterstitialReady()
                onReady()
            }
            answered = true
        }

        override fun onInterstitialLoadFail(error: String) {
            if (!answered) cb.onInterstitialLoadFail(error)
            answered = true
        }
    }

    /**
     * Same once rule as InterstitialLoadOnce for rewarded loads, with no onReady hook.
     */
    private class RewardLoadOnce(val cb: RewardCallback) : RewardCallback by cb {
        private var answered = false

        override fun onRewardReady() {
            if (!answered) cb.onRewardReady()
            answered = true
        }

        override fun onRewardLoadFail(error: String) {
            if (!answered) cb.onRewardLoadFail(error)
            answered = true
        }
    }
}
