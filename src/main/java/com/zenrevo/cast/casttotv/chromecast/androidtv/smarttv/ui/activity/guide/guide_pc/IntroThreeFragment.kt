/*
 * Defines a guide page that passes the art_intro color and intro_3 string resources to
 * GuidePageFragment, with a factory that stores two strings in its arguments bundle.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc

import androidx.core.os.bundleOf
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.GuidePageFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class IntroThreeFragment : GuidePageFragment(R.color.art_intro, R.string.intro_3) {
    companion object {
        fun newInstance(param1: String, param2: String) =
            IntroThreeFragment().apply { arguments = bundleOf(ARG_PARAM1 to param1, ARG_PARAM2 to param2) }
    }
}
