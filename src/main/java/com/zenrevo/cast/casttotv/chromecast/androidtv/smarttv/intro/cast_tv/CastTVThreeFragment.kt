/*
 * Third page of the cast guide: a GuidePageFragment with the cast colour and the third cast text.
 * newInstance stores its two strings in the arguments bundle under "param1" and "param2".
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv

import androidx.core.os.bundleOf
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.GuidePageFragment

/**
 * Private top-level constants are file-scoped, so sibling files can reuse these names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CastTVThreeFragment : GuidePageFragment(R.color.art_cast, R.string.guide_cast_3) {
    companion object {
        fun newInstance(param1: String, param2: String) =
            CastTVThreeFragment().apply { arguments = bundleOf(ARG_PARAM1 to param1, ARG_PARAM2 to param2) }
    }
}
