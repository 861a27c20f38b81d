/*
 * Forwards gone and visible to the browser package's functions of the same names, imported under
 * aliases.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.utils

import android.view.View
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.gone as hide
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.visible as show

fun gone(view: View) = hide(view)

fun visible(view: View) = show(view)
