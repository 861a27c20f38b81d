package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

import android.app.Activity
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
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.utils.gone
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.utils.visible

object Admob {
    var isDebug: Boolean = false
    var rateShowed = false
    var isShowAd = true
    /**
     * Both a failed load and a closed ad end in onAdClosedOrFailed, so callers continue the same
     * way in either case.
     */
    fun showAdInter(activity: Activity,adsEnum: Ads,adListener: AdListener) {
        // Logged before loading, so it counts attempts rather than shown ads, for example
        // inter_splash_load.
        activity.logEvent(adsEnum.adName+"_load")
        // The activity must be an AppCompatActivity, or this cast throws before anything is shown.
        ApplovinUtil.loadAndShowInterstitialsWithDialogCheckTime(activity as AppCompatActivity, adsEnum.adKey, 1500, object :
            InterstititialCallback{
            override fun onAdRevenuePaid(ad: MaxAd?) {
                ad?.let { OnPaidEvent(activity, it) }

            }

            override fun onInterstitialShowSucceed() {
            }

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
     * With no network the view is hidden and no load starts. With a null activity no load starts
     * either, and the view is left as it was.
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
     * The view is shown before the banner loads. It is hidden again, along with the container, if
     * loading fails or there is no network.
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
