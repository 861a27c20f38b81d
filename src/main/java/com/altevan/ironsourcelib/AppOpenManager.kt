/*
 * Tracks how many activities are started to tell when the whole app leaves the foreground and
 * comes back. On the first resume after such a return it shows the shared MaxAppOpenAd, or starts
 * loading it when it isn't ready. init must run first: it registers the lifecycle callbacks,
 * creates the ad and loads it once the SDK finishes initializing. After each hide or failed
 * display the ad is loaded again for the next return.
 */
package com.altevan.ironsourcelib

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk

/**
 * Shows an app-open ad when the app returns to the foreground, unless resume handling is off or
 * the activity returned to is disabled.
 */
class AppOpenManager private constructor() : Application.ActivityLifecycleCallbacks, MaxAdListener {
    var isInitialized = false
        private set
    var isAppResumeEnabled = true
    internal var appOpenAd: MaxAppOpenAd? = null
    private val disabledActivities = HashSet<Class<*>>()
    /**
     * Started minus stopped activities; e.g. A started (1), B started (2), A stopped (1), then
     * Home pressed so B stopped (0) flags a return.
     */
    private var startedActivities = 0
    /**
     * Set by the stop that reaches zero and consumed by the very next resume, whether or not an ad
     * is shown.
     */
    private var returning = false

    fun init(app: Application, adUnit: String) {
        isInitialized = true
        startedActivities = 0
        app.registerActivityLifecycleCallbacks(this)
        val ad = MaxAppOpenAd(adUnit, app).also { appOpenAd = it }
        ad.setListener(this)
        AppLovinSdk.initializeSdk(app) { ad.loadAd() }
    }

    fun disableAppResumeWithActivity(cls: Class<*>) {
        disabledActivities.add(cls)
    }

    fun enableAppResumeWithActivity(cls: Class<*>) {
        disabledActivities.remove(cls)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        // A rotation also stops the last activity, so isChangingConfigurations keeps it from
        // counting as leaving the app.
        if (--startedActivities == 0 && !activity.isChangingConfigurations) returning = true
    }

    override fun onActivityResumed(activity: Activity) {
        if (!returning) return
        returning = false
        if (!isAppResumeEnabled || activity.javaClass in disabledActivities || ApplovinUtil.isInterstitialAdShowing) return
        val ad = appOpenAd ?: return
        if (ad.isReady) ad.showAd() else ad.loadAd()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onAdLoaded(ad: MaxAd) {}

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {
        appOpenAd?.loadAd()
    }

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdLoadFailed(adUnit: String, error: MaxError) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        appOpenAd?.loadAd()
    }

    companion object {
        private val instance = AppOpenManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
