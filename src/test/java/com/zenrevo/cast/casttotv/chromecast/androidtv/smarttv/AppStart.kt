package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): Robolectric, the host, builds CastApplication from the manifest, starts the
 * launcher activity SplashScreenActivity, idles the main looper until the splash settles, and
 * prints what the screen shows. Not a test: `mvn test` leaves it out; run it by name.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idleUntil { activity.binding.btnStart.visibility == View.VISIBLE }
        println("${activity.javaClass.simpleName} shows:")
        printVisible(activity.window.decorView)
    }

    private fun printVisible(view: View) {
        if (!view.isShown) return
        when (view) {
            is Button -> println("  [button] ${view.text}")
            is TextView -> if (view.text.isNotBlank()) println("  ${view.text}")
            is ViewGroup -> (0 until view.childCount).forEach { printVisible(view.getChildAt(it)) }
        }
    }
}

/** Idles the main looper, letting the SDKs' background threads post back, until [done] or 20 s. */
fun idleUntil(timeoutMs: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}
