package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The app's activity lifecycle callbacks, registered by CastApplication; none acts yet. */
object ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
