/*
 * Shows the language list with the saved language highlighted and lets a tap change the choice in
 * memory only; Done saves and applies it before an interstitial. Nothing is stored until Done, so
 * leaving the screen another way keeps the old language.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.adapter.AdapterLanguage
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.replaceActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivityLanguageBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.getPreLanguage
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.setFirtOpen
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.setLocale
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.setPreLanguage
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.splashintro.IntroActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Language
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import java.util.concurrent.TimeUnit

/**
 * Picks the app's language. On a first open it goes on to the intro; started with FROM_SETTING
 * it returns RESULT_OK to the settings screen instead.
 */
class LanguageActivity : AppCompatActivity() {
    lateinit var binding: ActivityLanguageBinding
    lateinit var adapter: AdapterLanguage
    /**
     * Holds the current choice: starts as the saved preference and is overwritten by each list
     * tap.
     */
    var lang = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        logEvent(this, "language_screen")
        lang = getPreLanguage(this, this)
        adapter = AdapterLanguage(this, object : AdapterLanguage.onClickLanguage {
            override fun onClicked(position: Int, name: String, img: Int) {
                lang = name
                adapter.updateData(position)
            }
        })
        binding.rvLanguage.adapter = adapter
        adapter.setData(languages, images)
        // Highlights the saved language by matching it against each Language's value; a saved
        // value not in the list gives index -1.
        adapter.updateData(languages.indexOfFirst { it.value == lang })
        Admob.showAdNative(this, Ads.NATIVE_LANGUAGE, binding.frNative)
        // throttleFirst keeps the first tap in each one-second window, so a double tap doesn't
        // save twice or request two interstitials.
        binding.btnDone.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            setPreLanguage(this, this, lang)
            setLocale(this, this, lang)
            setFirtOpen(this, this, true)
            // Navigation sits in the ad callback, so the next screen comes only after the ad is
            // closed or has failed.
            Admob.showAdInter(this, Ads.INTER_LANGUAGE, object : Admob.AdListener {
                override fun onAdClosedOrFailed() {
                    // Opened from settings the screen just reports RESULT_OK and closes; otherwise
                    // it replaces itself with the intro, finishing this activity.
                    if (intent.getBooleanExtra(FROM_SETTING, false)) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        replaceActivity(this@LanguageActivity, IntroActivity::class.java)
                    }
                }
            })
        }
    }

    companion object {
        const val FROM_SETTING = "fromSetting"
        val languages = arrayListOf(Language("English", "en"), Language("Tiếng Việt", "vi"))
        /**
         * One drawable per entry of languages, in the same order, both given to setData together.
         */
        val images = arrayListOf(R.drawable.ic_language_en, R.drawable.ic_language_vi)
    }
}
