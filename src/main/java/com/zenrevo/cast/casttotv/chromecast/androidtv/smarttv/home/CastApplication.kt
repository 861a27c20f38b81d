/*
 * Sets up process-wide services once, when the application process starts and before any activity
 * runs. The steps run in a fixed order: cast registration, the ad libraries, the default Realm
 * configuration, XLog output to Logcat and to files in the cache directory, Koin dependency
 * injection, an activity lifecycle listener, and Adjust. Anything that depends on one of these
 * services has to be reached only after onCreate has passed the matching step.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.altevan.ironsourcelib.AdmodUtils
import com.altevan.ironsourcelib.AppOpenManager
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.SplashScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.logging.DateSuffixFileNameGenerator
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc.getBaseKoinModule
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import io.realm.Realm
import io.realm.RealmConfiguration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class CastApplication: Application() {

    override fun onCreate() {
        super.onCreate()

        CastManager.register(applicationContext)

        initAdmob()

        // Realm.init has to run before the RealmConfiguration is built and set as the default, or
        // later Realm.getDefaultInstance calls have no configuration to use.
        Realm.init(this)
        // compactOnLaunch lets Realm shrink the file when it opens, and
        // allowWritesOnUiThread(true) stops Realm from rejecting write transactions run on the
        // main thread.
        val config = RealmConfiguration.Builder()
            .compactOnLaunch()
            .allowWritesOnUiThread(true)
            .build()
        Realm.setDefaultConfiguration(config)


        // Each log call is sent to both printers, Logcat and the file printer. The file generator
        // is given the application's hash code as a string.
        XLog
            .init(
                LogConfiguration
                    .Builder()
                    .tag("SSApp")
                    .build(),
                AndroidPrinter(),
                FilePrinter
                    .Builder(cacheDir.absolutePath)
                    .fileNameGenerator(
                        DateSuffixFileNameGenerator(
                            this.hashCode().toString()
                        )
                    )
                    .cleanStrategy(FileLastModifiedCleanStrategy((1 * 24 * 60 * 60 * 1000).toLong()))
                    .flattener(ClassicFlattener())
                    .build()

            )

        // Koin can be started only once per process, and a second startKoin throws. androidContext
        // makes this Application available to the definitions in getBaseKoinModule.
        startKoin {
            androidContext(this@CastApplication)
            modules(getBaseKoinModule())
        }

        registerActivityLifecycleCallbacks(ActivityLifecycleListener)

        Adjust.onCreate(AdjustConfig(this,
            "YOUR_ADJUST_APP_TOKEN",
            AdjustConfig.ENVIRONMENT_PRODUCTION))
    }

    private fun initAdmob() {
        AdmodUtils.getInstance().initAdmob(applicationContext, 10000, Admob.isDebug, Admob.isShowAd)
        AppOpenManager.getInstance().init(this, Ads.ON_RESUME.adKey)
        // SplashScreenActivity is passed to disableAppResumeWithActivity right after
        // AppOpenManager is initialised with the ON_RESUME ad key.
        AppOpenManager.getInstance().disableAppResumeWithActivity(SplashScreenActivity::class.java)

    }
}
