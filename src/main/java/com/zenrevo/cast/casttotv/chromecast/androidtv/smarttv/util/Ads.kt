/*
 * Lists each ad placement as a pair of an analytics name and the unit key that Admob's show
 * methods pass to the ad loaders; showAdInter logs adName plus "_load".
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util

/**
 * adName need not match the constant's name: INTER_SELECT_TV logs inter_select_tv_video_load.
 * Renaming a constant leaves event names unchanged, while editing adName changes them.
 */
enum class Ads(val adName: String, val adKey: String) {
    INTER_SPLASH("inter_splash", "YOUR_INTER_SPLASH_AD_UNIT_ID"),
    INTER_INTRO("inter_intro", "YOUR_INTER_INTRO_AD_UNIT_ID"),
    INTER_CAST_WEB_VIDEO("inter_cast_web_video", "YOUR_INTER_CAST_WEB_VIDEO_AD_UNIT_ID"),
    INTER_CAST_WEB_IMAGE("inter_cast_web_image", "YOUR_INTER_CAST_WEB_IMAGE_AD_UNIT_ID"),
    INTER_SELECT_TV("inter_select_tv_video", "YOUR_INTER_SELECT_TV_AD_UNIT_ID"),
    INTER_MIRROR("inter_mirror_tv", "YOUR_INTER_MIRROR_AD_UNIT_ID"),
    INTER_SUGGEST_VIDEO("inter_video_suggestion", "YOUR_INTER_SUGGEST_VIDEO_AD_UNIT_ID"),
    INTER_SUGGEST_IMAGE("inter_image_suggestion", "YOUR_INTER_SUGGEST_IMAGE_AD_UNIT_ID"),
    INTER_MIRRORING_PC("inter_mirroring_pc", "YOUR_INTER_MIRRORING_PC_AD_UNIT_ID"),
    INTER_LOCAL_PHOTO("inter_local_photo", "YOUR_INTER_LOCAL_PHOTO_AD_UNIT_ID"),
    INTER_LOCAL_AUDIO("inter_local_audio", "YOUR_INTER_LOCAL_AUDIO_AD_UNIT_ID"),
    INTER_LOCAL_VIDEO("inter_local_video", "YOUR_INTER_LOCAL_VIDEO_AD_UNIT_ID"),
    INTER_RECENT_MEDIA("inter_recent_media", "YOUR_INTER_RECENT_MEDIA_AD_UNIT_ID"),
    INTER_PLAY_LIST("inter_play_list", "YOUR_INTER_PLAY_LIST_AD_UNIT_ID"),
    INTER_HISTORY("inter_history", "YOUR_INTER_HISTORY_AD_UNIT_ID"),
    INTER_BOOKMARKS("inter_bookmarks", "YOUR_INTER_BOOKMARKS_AD_UNIT_ID"),
    INTER_LANGUAGE("inter_language", "YOUR_INTER_LANGUAGE_AD_UNIT_ID"),
    INTER_GUILD_TV("inter_guild_tv", "YOUR_INTER_GUILD_TV_AD_UNIT_ID"),
    INTER_CAST_VIDEO_WEB("inter_cast_video_web_tv", "YOUR_INTER_CAST_VIDEO_WEB_AD_UNIT_ID"),
    NATIVE_HOME("native_home", "YOUR_NATIVE_HOME_AD_UNIT_ID"),
    NATIVE_LANGUAGE("native_language", "YOUR_NATIVE_LANGUAGE_AD_UNIT_ID"),
    BANNER("banner", "YOUR_BANNER_AD_UNIT_ID"),
    /**
     * Unlike the other names, ON_RESUME's adName ends in _id, so any event built from it carries
     * that suffix.
     */
    ON_RESUME("on_resume_id", "YOUR_ON_RESUME_AD_UNIT_ID")

}
