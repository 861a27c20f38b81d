/*
 * Defines a PC guide page that passes the art_pc color and guide_pc_2 string to GuidePageFragment,
 * with a factory that stores two strings in its arguments.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc

import androidx.core.os.bundleOf
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.GuidePageFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PCTwoFragment : GuidePageFragment(R.color.art_pc, R.string.guide_pc_2) {
    companion object {
        fun newInstance(param1: String, param2: String) =
            PCTwoFragment().apply { arguments = bundleOf(ARG_PARAM1 to param1, ARG_PARAM2 to param2) }
    }
}
