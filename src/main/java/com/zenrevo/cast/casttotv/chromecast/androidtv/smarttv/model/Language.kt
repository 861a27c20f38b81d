package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model

/**
 * A language the app offers: its display name and its locale code.
 */
data class Language(val name: String, val value: String)
