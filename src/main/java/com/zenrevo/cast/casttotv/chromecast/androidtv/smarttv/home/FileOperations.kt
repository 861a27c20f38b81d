/*
 * Lists the images, videos and audio in the device's shared MediaStore collections as Media
 * objects. The three public functions differ only in the collection URI and the extra columns they
 * request. All three go through queryMedia, which runs the query on the IO dispatcher and maps
 * each cursor row to one Media, using defaults for columns the projection lacks.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val QUALITY = 100

/**
 * Reads the device's media from MediaStore, newest first.
 */
object FileOperations {
    /**
     * Images do not request DURATION, so every image gets duration 0.
     */
    suspend fun queryImagesOnDevice(context: Context): List<Media> =
        queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT)

    suspend fun queryVideosOnDevice(context: Context): List<Media> =
        queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DURATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT)

    /**
     * Audio requests no WIDTH or HEIGHT, so width and height come out null for every item.
     */
    suspend fun queryAudiosOnDevice(context: Context): List<Media> =
        queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DURATION)

    /**
     * A missing provider (null cursor) gives an empty list. DATE_ADDED is in seconds.
     */
    @Suppress("DEPRECATION")
    private suspend fun queryMedia(context: Context, collection: Uri, vararg extra: String): List<Media> = withContext(Dispatchers.IO) {
        // The six common columns come first, then the caller's extra columns are appended, so one
        // row mapper serves all three collections.
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA) + extra
        val list = mutableListOf<Media>()
        context.contentResolver.query(collection, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use { cursor ->
            fun long(column: String) = cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }?.let { cursor.getLong(it) }
            fun text(column: String) = cursor.getColumnIndex(column).takeIf { it >= 0 }?.let { cursor.getString(it) }
            while (cursor.moveToNext()) {
                // A row with no _ID is skipped, because both id and uri depend on it.
                val id = long(MediaStore.MediaColumns._ID) ?: continue
                list.add(Media(
                    id = id,
                    uri = ContentUris.withAppendedId(collection, id),
                    name = text(MediaStore.MediaColumns.DISPLAY_NAME) ?: "",
                    mimeType = text(MediaStore.MediaColumns.MIME_TYPE) ?: "",
                    duration = long(MediaStore.Video.Media.DURATION) ?: 0,
                    width = long(MediaStore.MediaColumns.WIDTH)?.toInt(),
                    height = long(MediaStore.MediaColumns.HEIGHT)?.toInt(),
                    dateAdded = (long(MediaStore.MediaColumns.DATE_ADDED) ?: 0) * 1000,
                    size = long(MediaStore.MediaColumns.SIZE) ?: 0,
                    path = text(MediaStore.MediaColumns.DATA)
                ))
            }
        }
        list
    }
}
