/*
 * Small helpers for starting activities, main-thread delays, view visibility, toasts, the soft
 * keyboard and formatting times and URLs.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Starts [cls] and closes [activity]. */
fun replaceActivity(activity: Activity, cls: Class<*>) {
    activity.startActivity(Intent(activity, cls))
    activity.finish()
}

fun Context.addActivity(cls: Class<*>) = startActivity(Intent(this, cls))

/**
 * Posts to the main looper, so block runs on the UI thread after ms; returns postDelayed's
 * Boolean.
 */
fun runDelay(block: () -> Unit, ms: Long) = Handler(Looper.getMainLooper()).postDelayed(block, ms)

fun View.setVisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.visible() = setVisible(true)

fun View.gone() = setVisible(false)

/**
 * Both this and View.visible() would compile to a static visible(View), so JvmName gives the JVM a
 * distinct name; the same holds for hide and toastOn.
 */
@JvmName("show")
fun visible(view: View) = view.visible()

@JvmName("hide")
fun gone(view: View) = view.gone()

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@JvmName("toastOn")
fun toast(ctx: Context, msg: String) = ctx.toast(msg)

fun Context.showSoftKeyboard() =
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

/**
 * time is epoch milliseconds, formatted in the device's default locale.
 */
fun convertTime(time: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

/** Scheme and host of this URL, e.g. "https://example.com". */
fun String.getParent(): String = Uri.parse(this).let { "${it.scheme}://${it.host}" }
