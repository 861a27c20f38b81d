package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import android.content.Context
import com.google.gson.Gson
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.WebBookmark

/**
 * Visited and bookmarked pages, newest first, kept as JSON in SharedPreferences.
 */
object WebPageStore {
    const val HISTORY = "history"
    const val BOOKMARKS = "bookmarks"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences("web_pages", Context.MODE_PRIVATE)

    fun list(ctx: Context, key: String): List<WebBookmark> =
        prefs(ctx).getString(key, null)?.let { Gson().fromJson(it, Array<WebBookmark>::class.java).toList() }
            ?: emptyList()

    /** A page already in the list moves to the top. */
    fun add(ctx: Context, key: String, item: WebBookmark) =
        save(ctx, key, listOf(item) + list(ctx, key).filter { it.url != item.url })

    fun remove(ctx: Context, key: String, item: WebBookmark) =
        save(ctx, key, list(ctx, key) - item)

    private fun save(ctx: Context, key: String, items: List<WebBookmark>) =
        prefs(ctx).edit().putString(key, Gson().toJson(items)).apply()
}
