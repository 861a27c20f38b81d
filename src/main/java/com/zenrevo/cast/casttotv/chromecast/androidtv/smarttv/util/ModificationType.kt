package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

/** The change a scoped-storage permission request was issued for. */
enum class ModificationType { SAVE, UPDATE, DELETE }
