/*
 * Admob listener for the intro ad: when the ad is closed or fails to show, it logs
 * "ads_intro_close" and replaces the given IntroActivity with HomeScreenActivity.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.splashintro

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.replaceActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent

class AdClosedListener(private val activity: IntroActivity) : Admob.AdListener {
    override fun onAdClosedOrFailed() {
        logEvent(activity, "ads_intro_close")
        replaceActivity(activity, HomeScreenActivity::class.java)
    }
}
