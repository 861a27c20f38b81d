package com.altevan.ironsourcelib

import androidx.annotation.LayoutRes

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R

/**
 * Native ad sizes, each with the layout its views are bound from.
 */
enum class GoogleENative(@LayoutRes val layout: Int) {
    UNIFIED_MEDIUM(R.layout.ad_unified_medium)
}
