package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

/**
 * File-private; 100 is the top of a 0–100 quality scale.
 */
private const val QUALITY = 100
