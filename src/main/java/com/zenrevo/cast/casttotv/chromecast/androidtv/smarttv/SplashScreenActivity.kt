/*
 * Shows a splash screen that preloads an AppLovin interstitial and then lets the user continue
 * with a start button. onCreate applies the saved language, drops duplicate launcher launches,
 * starts AppLovin and calls loadAds. Each load outcome (ready, failed or closed) hides the loading
 * views and shows the start button. A tap runs showAds, and when the ad closes or fails to load,
 * the splash is replaced by LanguageActivity or IntroActivity depending on getFirtOpen. Revenue
 * reported while the ad is shown is passed to OnPaidEvent, which logs it to Firebase Analytics.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.MaxAd
import com.altevan.ironsourcelib.ApplovinUtil
import com.altevan.ironsourcelib.InterstititialCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding3.view.clicks
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.replaceActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivitySplashBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.getFirtOpen
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.getPreLanguage
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.setLocale
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.splashintro.IntroActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import java.util.concurrent.TimeUnit

class SplashScreenActivity : AppCompatActivity() {
    lateinit var binding: ActivitySplashBinding
    var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is inflated, so the inflated views are built after the saved
        // language has been applied.
        setLocale(this, this, getPreLanguage(this, this))
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the activity is not the task root but was started from the launcher with ACTION_MAIN,
        // the app already has a running task. Finishing here returns the user to that task instead
        // of stacking a second splash on top of it.
        if (!isTaskRoot) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.action != null
                && intent.action == Intent.ACTION_MAIN
            ) {
                finish()
                return
            }
        }


        ApplovinUtil.initApplovin(this, true)
        logEvent(this,"open_app_version_105")

        loadAds()
        // throttleFirst keeps only the first tap in any one-second window, so a quick double tap
        // triggers a single showAds call.
        binding.btnStart.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showAds()
        }
    }

    fun loadAds() {

        // The ready, failed and closed callbacks all reveal the start button the same way, so the
        // user can go on whether or not an ad is available.
        ApplovinUtil.loadInterstitials(
            this,
            Ads.INTER_SPLASH.adKey,
            12000,
            object : InterstititialCallback {
                override fun onInterstitialClosed() {
                    binding.loading.visibility = View.GONE
                    binding.textView.visibility = View.GONE
                    binding.btnStart.visibility = View.VISIBLE
                }

                override fun onInterstitialLoadFail(error: String) {
                    binding.loading.visibility = View.GONE
                    binding.textView.visibility = View.GONE
                    binding.btnStart.visibility = View.VISIBLE
                }

                override fun onInterstitialReady() {
                    binding.loading.visibility = View.GONE
                    binding.textView.visibility = View.GONE
                    binding.btnStart.visibility = View.VISIBLE
                }

                override fun onInterstitialShowSucceed() {}
                override fun onAdRevenuePaid(ad: MaxAd?) {

                }
            })
    }

    /**
     * Logs one Firebase AD_IMPRESSION event from a MaxAd. The platform is fixed to appLovin and
     * the currency to USD, and ad.revenue is sent as the value. The activity argument must not be
     * null, because of the !! on it.
     */
    fun OnPaidEvent(activity: Activity?, ad: MaxAd) {

        val adValue = ad.revenue
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin")
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.networkName)
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.format.displayName)
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.adUnitId)
        params.putDouble(FirebaseAnalytics.Param.VALUE, adValue)
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params)

    }


    private fun showAds() {
        // Closed and load-fail run the same navigation, so the splash is left whether the ad plays
        // or not. Ready and show-succeed do nothing.
        ApplovinUtil.showInterstitialsWithDialogCheckTime(
            this,
            0,
            object : InterstititialCallback {
                override fun onInterstitialClosed() {
                    // Disabling the button first stops later taps from starting another showAds
                    // while the replacement activity is launching.
                    binding.btnStart.isEnabled = false
                    // A false getFirtOpen result leads to LanguageActivity; a true result leads to
                    // IntroActivity.
                    if (!getFirtOpen(this@SplashScreenActivity, this@SplashScreenActivity)) {
                        replaceActivity(this@SplashScreenActivity, LanguageActivity::class.java)
                    } else {
                        replaceActivity(this@SplashScreenActivity, IntroActivity::class.java)
                    }

                }

                override fun onInterstitialLoadFail(error: String) {
                    binding.btnStart.isEnabled = false
                    if (!getFirtOpen(this@SplashScreenActivity, this@SplashScreenActivity)) {
                        replaceActivity(this@SplashScreenActivity, LanguageActivity::class.java)
                    } else {
                        replaceActivity(this@SplashScreenActivity, IntroActivity::class.java)
                    }
                }

                override fun onInterstitialShowSucceed() {}
                override fun onInterstitialReady() {
                }

                // Only the show path forwards revenue; the load callback in loadAds ignores it.
                override fun onAdRevenuePaid(ad: MaxAd?) {
                    if (ad != null) {
                        OnPaidEvent(this@SplashScreenActivity, ad)
                    }
                }


            })
    }


    override fun onResume() {
        super.onResume()
    }

}
