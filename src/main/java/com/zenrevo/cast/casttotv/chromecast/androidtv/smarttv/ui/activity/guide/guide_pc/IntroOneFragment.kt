/*
 * Supplies one guide page: a fragment whose view is inflated from the FragmentIntroOneBinding
 * layout, created through a factory that stores two strings in its arguments.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.FragmentIntroOneBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class IntroOneFragment : Fragment() {
    /**
     * Inflates without attaching, because the fragment manager adds the returned root to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentIntroOneBinding.inflate(inflater, container, false).root

    companion object {
        fun newInstance(param1: String, param2: String) =
            IntroOneFragment().apply { arguments = bundleOf(ARG_PARAM1 to param1, ARG_PARAM2 to param2) }
    }
}
