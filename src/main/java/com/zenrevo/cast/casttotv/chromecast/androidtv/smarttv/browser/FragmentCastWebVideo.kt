package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

/**
 * Address of an empty page that needs no network request.
 */
const val BLANK_PAGE: String = "about:blank"
