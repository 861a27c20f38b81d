package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc

/**
 * Private to this file, so the other guide fragment files in this package can declare the same
 * names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
