/*
 * Navigation from the home screen: one argument-free action, to the web-video cast screen. The
 * private constructor leaves only the companion factory.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R

class HomeFragmentDirections private constructor() {
    companion object {
        fun actionNavHomeToNavCastWebVideo(): NavDirections =
            ActionOnlyNavDirections(R.id.action_nav_home_to_nav_cast_web_video)
    }
}
