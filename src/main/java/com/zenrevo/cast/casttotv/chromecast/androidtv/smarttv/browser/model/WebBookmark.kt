/*
 * A saved web page, with its display name and its url.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model

data class WebBookmark(val name: String, val url: String)
