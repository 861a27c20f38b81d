/*
 * Loads and shows AppLovin interstitial, native and banner ads keyed by the Ads enum, and hides
 * the hosting views when the device is offline or a load fails. Paid impressions from these
 * callbacks go through OnPaidEvent into a Firebase ad_impression event. logEvent records named
 * events tagged with the calling context's class name. Interstitial callers get one AdListener
 * signal for both close and failure.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.MaxAd
import com.altevan.ironsourcelib.AdmodUtils
import com.altevan.ironsourcelib.ApplovinUtil
import com.altevan.ironsourcelib.BannerCallback
import com.altevan.ironsourcelib.GoogleENative
import com.altevan.ironsourcelib.InterstititialCallback
import com.altevan.ironsourcelib.NativeAdCallback
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.utils.gone
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.utils.visible

object Admob {
    var isDebug: Boolean = false
    var rateShowed = false
    var isShowAd = true
    /**
     * Logs adName plus "_load" first, so INTER_SPLASH gives inter_splash_load. The cast requires
     * an AppCompatActivity; any other Activity throws ClassCastException.
     */
    fun showAdInter(activity: Activity,adsEnum: Ads,adListener: AdListener) {
        activity.logEvent(adsEnum.adName+"_load")
        ApplovinUtil.loadAndShowInterstitialsWithDialogCheckTime(activity as AppCompatActivity, adsEnum.adKey, 1500, object :
            InterstititialCallback{
            override fun onAdRevenuePaid(ad: MaxAd?) {
                ad?.let { OnPaidEvent(activity, it) }

            }

            override fun onInterstitialShowSucceed() {
            }

            // Load failure and close both report through onAdClosedOrFailed, so the caller
            // continues whichever happens.
            override fun onInterstitialLoadFail(error: String) {
                adListener.onAdClosedOrFailed()
            }

            override fun onInterstitialClosed() {
                adListener.onAdClosedOrFailed()
            }

            override fun onInterstitialReady() {
            }

        })
    }
    /**
     * When offline, the view is hidden at once. When online with a null activity, the let block is
     * skipped and visibility stays unchanged.
     */
    fun showAdNative(activity: Activity?, adsEnum: Ads, view: ViewGroup) {
        if (AdmodUtils.getInstance().isNetworkConnected(activity)) {
            activity?.let {
                ApplovinUtil.loadNativeAds(it, adsEnum.adKey,view, GoogleENative.UNIFIED_MEDIUM,
                    object : NativeAdCallback {
                        override fun onNativeAdLoaded() {
                            view.visibility = View.VISIBLE
                        }
                        override fun onAdRevenuePaid(ad: MaxAd?) {
                            ad?.let { OnPaidEvent(activity, ad) }
                        }
                        override fun onAdFail() {
                            view.visibility = View.GONE
                        }

                    })
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Shows the placeholder view before the request. A failed load or no network sets both
     * container and view gone, while a successful banner leaves their visibility as it was.
     */
    fun showAdBanner(activity: Activity, adModel: Ads, container: ViewGroup, view: View) {
        if (AdmodUtils.getInstance().isNetworkConnected(activity)) {
            visible(view)
            ApplovinUtil.showBanner(attachToView = container, activity = activity as AppCompatActivity, unitAdsId = adModel.adKey, callback = object :
                BannerCallback{
                override fun onAdRevenuePaid(ad: MaxAd?) {
                    ad?.let { OnPaidEvent(activity, it) }
                }

                override fun onBannerShowSucceed() {
                }

                override fun onBannerLoadFail(error: String) {
                    gone(container)
                    gone(view)
                }
            })

        } else {
            gone(container)
            gone(view)
        }
    }
    interface AdListener {
        fun onAdClosedOrFailed()
    }
}

const val TRACKER_KEY: String = "YOUR_TRACKER_KEY"
var currentFrag: String =""
/**
 * JvmName avoids a JVM clash with the setCurrentFrag setter that Kotlin generates for the
 * currentFrag property.
 */
@JvmName("setFrag") fun setCurrentFrag(name: String) { currentFrag = name }
/**
 * Java-callable form of the Context?.logEvent extension below; a null context logs nothing.
 */
@JvmName("logEventOf") fun logEvent(context: Context?, eventName: String) = context.logEvent(eventName)
/**
 * Sends eventName to Firebase Analytics with an "event" parameter set to the receiver's simple
 * class name; a null receiver skips logging.
 */
fun Context?.logEvent(eventName: String) {
    this?.let {
        val hashMap = HashMap<String, String>()
        hashMap["event"] = this.javaClass.simpleName
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("event", this.javaClass.simpleName)
    firebaseAnalytics.logEvent(eventName, bundle)
    }
}
/**
 * Turns an AppLovin paid-ad callback into a Firebase ad_impression event, with the ad's revenue as
 * value and currency fixed to USD. The activity must be non-null, or !! throws
 * NullPointerException.
 */
fun OnPaidEvent(activity: Activity?, ad: MaxAd) {
    val revenue: Double = ad.revenue;
    // Log the impression using the Firebase Analytics SDK.
    val firebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
    val impressionParameters = Bundle().apply {
        putString("ad_platform", "appLovin")
        putString("ad_source", ad.networkName)
        putString("ad_format", ad.format.displayName)
        putString("ad_unit_name", ad.adUnitId)
        putDouble("value", revenue)
        putString("currency", "USD")
    }
    firebaseAnalytics.logEvent("ad_impression", impressionParameters)
}
/**
 * Builds the rating dialog from the app name, icon, email string and blue_stream_pc color, then
 * shows it at once.
 */
fun Activity.showRate() {
    val ratingDialog = RatingDialog.Builder(this)
        .session(1)
        .date(1)
        .setNameApp(getString(R.string.app_name))
        .setIcon(R.mipmap.ic_launcher_round_new)
        .setEmail(getString(R.string.email))
        .ratingBarColor(getColor(R.color.blue_stream_pc))
        .ratingButtonColor(getColor(R.color.blue_stream_pc))
        .setOnlickRate { _: Int -> }

        .isShowButtonLater(true)
        .setTextButtonLater("Maybe Later")
        .isClickLaterDismiss(true)
        .setOnlickMaybeLate {

        }
        .build()
    ratingDialog.show()
}
