package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

private fun prefs(ctx: Context) = ctx.getSharedPreferences("com.dktech", Context.MODE_PRIVATE)

/** True once the language screen has been confirmed. */
fun getFirtOpen(ctx: Context, activity: Activity): Boolean = prefs(ctx).getBoolean("first_open", false)

fun setFirtOpen(ctx: Context, activity: Activity, open: Boolean) {
    prefs(ctx).edit().putBoolean("first_open", open).apply()
}

/** The saved language code, "en" until one is chosen. */
fun getPreLanguage(ctx: Context, activity: Activity): String = prefs(ctx).getString("language", "en")!!

fun setPreLanguage(ctx: Context, activity: Activity, lang: String) {
    prefs(ctx).edit().putString("language", lang).apply()
}

/** Applies lang to the app's and the activity's resources, so screens opened later use it too. */
@Suppress("DEPRECATION")
fun setLocale(ctx: Context, activity: Activity, lang: String) {
    val locale = Locale(lang)
    Locale.setDefault(locale)
    for (res in listOf(ctx.applicationContext.resources, activity.resources)) {
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        res.updateConfiguration(config, res.displayMetrics)
    }
}
