/*
 * Stores a boolean in the private preferences file named after the package; apply writes it to
 * disk in the background.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.utils

import android.content.Context

object SharedPreferencesUtils {
    fun saveBooleanData(context: Context, key: String, value: Boolean) =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit()
            .putBoolean(key, value).apply()
}
