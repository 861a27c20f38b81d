package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv

/**
 * Private top-level constants are file-scoped, so sibling files can reuse these names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
