/*
 * Retrofit turns searchPixabay into a GET on /api/ with key, q and per_page as query parameters;
 * callers execute or enqueue the returned Call.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.model.PixabayModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Pixabay's image search.
 */
interface Api {
    @GET("/api/")
    fun searchPixabay(
        @Query("key") key: String,
        @Query("q") q: String,
        @Query("per_page") perPage: Int
    ): Call<PixabayModel>
}
