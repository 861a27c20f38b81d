package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model

/**
 * A Pixabay search reply.
 */
data class PixabayModel(val hits: List<Hit>)
