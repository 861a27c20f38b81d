package com.altevan.ironsourcelib

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.applovin.sdk.AppLovinSdk

object AdmodUtils {
    /** Default time (ms) a load-and-show waits for its ad. */
    var timeOut = 10000L
    var isShowAd = true

    fun getInstance() = this

    fun initAdmob(ctx: Context, timeout: Long, isDebug: Boolean, isShowAd: Boolean) {
        timeOut = timeout
        this.isShowAd = isShowAd
        AppLovinSdk.getInstance(ctx).settings.setVerboseLogging(isDebug)
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(activity: Activity?): Boolean {
        val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Loads a native ad into view from layoutRes; with ads switched off it fails at once.
     */
    fun loadNativeAdsWithLayout(activity: Activity, unit: String, view: ViewGroup, @LayoutRes layoutRes: Int,
                                size: GoogleENative, callback: NativeAdCallback) {
        if (!isShowAd) return callback.onAdFail()
        ApplovinUtil.loadNativeAds(activity, unit, view, size, callback, layoutRes)
    }
}
