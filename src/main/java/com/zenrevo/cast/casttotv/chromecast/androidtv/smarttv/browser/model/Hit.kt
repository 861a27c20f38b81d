package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model

/**
 * One image of a Pixabay search: its page, a small preview and the large image.
 */
data class Hit(
    val id: Long,
    val pageURL: String,
    val tags: String,
    val previewURL: String,
    val largeImageURL: String
)
