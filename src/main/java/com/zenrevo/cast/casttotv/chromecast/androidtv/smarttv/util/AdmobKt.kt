package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R

const val TRACKER_KEY: String = "YOUR_TRACKER_KEY"
var currentFrag: String =""
@JvmName("setFrag") fun setCurrentFrag(name: String) { currentFrag = name }
@JvmName("logEventOf") fun logEvent(context: Context?, eventName: String) = context.logEvent(eventName)
/**
 * Does nothing when the context is null. The event parameter is the caller's simple class name.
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
 * Reports each paid impression to Firebase as ad_impression. The value is ad.revenue, labelled
 * USD.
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
 * Builds and shows the dialog at once. The rate and later callbacks do nothing.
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
