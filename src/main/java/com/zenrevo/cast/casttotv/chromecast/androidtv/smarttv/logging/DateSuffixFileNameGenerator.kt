/*
 * Names xLog files from each entry's timestamp, formatted as year-month-day in the default time
 * zone, followed by "_" and suffix. Because isFileNameChangeable returns true, the name can change
 * between entries when the date changes.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.logging

import com.elvishew.xlog.printer.file.naming.FileNameGenerator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Log file per day, e.g. "2024-05-01_123": the date, then [suffix]. */
class DateSuffixFileNameGenerator(private val suffix: String) : FileNameGenerator {
    override fun isFileNameChangeable() = true

    override fun generateFileName(logLevel: Int, timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timestamp)) + "_" + suffix
}
