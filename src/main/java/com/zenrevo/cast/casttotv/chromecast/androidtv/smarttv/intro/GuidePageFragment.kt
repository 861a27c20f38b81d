/*
 * Base fragment for guide pages. The Fragment(layout) constructor inflates the layout, and
 * onViewCreated binds it, painting ivGuide with the colour resource art and setting tvGuide to the
 * string text. Subclasses only pass these two resources.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentGuidePageBinding

/** One page of a guide: its picture (a plain colour here) and its text. */
open class GuidePageFragment(@ColorRes private val art: Int, @StringRes private val text: Int) :
    Fragment(R.layout.fragment_guide_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentGuidePageBinding.bind(view)
        binding.ivGuide.setBackgroundResource(art)
        binding.tvGuide.setText(text)
    }
}
