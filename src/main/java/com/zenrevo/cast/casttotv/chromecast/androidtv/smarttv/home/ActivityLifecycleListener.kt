package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust

/** The app's activity lifecycle callbacks, registered by CastApplication: they tell Adjust when the app is in use. */
object ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) = Adjust.onResume()
    override fun onActivityPaused(activity: Activity) = Adjust.onPause()
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
