/*
 * Shows the "How to use" screen, whose three buttons each open a separate step-by-step guide
 * activity with a boolean extra set to true. The cast and TV guides read that extra on their last
 * page to carry on into HomeScreenActivity instead of just closing.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivityGuideBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv.CastTVGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_mirror_tv.TVGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_pc.PCGuideActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.setCurrentFrag

class GuideFragment : Fragment() {
    lateinit var binding: ActivityGuideBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityGuideBinding.inflate(layoutInflater)
        setCurrentFrag("guide")
        try {
            // Any exception here is swallowed so the fragment still builds and returns its view;
            // for example, findViewById returns null when the host activity has no toolbar view.
            activity!!.findViewById<Toolbar>(R.id.toolbar).title = "How to use"
        } catch (e: Exception) {
        }
        binding.btnPc.setOnClickListener {
            val intent = Intent(context, PCGuideActivity::class.java)
            intent.putExtra("startMirroringPC", true)
            startActivity(intent)
        }
        // TVGuideActivity checks startMirroring on its last page only after its howtoconect extra,
        // which this launch never sets.
        binding.btnTv.setOnClickListener {
            val intent = Intent(context, TVGuideActivity::class.java)
            intent.putExtra("startMirroring", true)
            startActivity(intent)
        }
        binding.btnCastTv.setOnClickListener {
            val intent = Intent(context, CastTVGuideActivity::class.java)
            intent.putExtra("startCastToTv", true)
            startActivity(intent)
        }
        return binding.root
    }
}
