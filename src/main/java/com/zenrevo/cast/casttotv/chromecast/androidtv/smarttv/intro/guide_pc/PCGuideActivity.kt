/*
 * Runs a three-page guide for mirroring to a PC, with a dots indicator, left and right arrow
 * images and one button that moves through the pages. onCreate connects the pager, its adapter and
 * a page-change listener. The listener restyles the button, dots and arrows for the selected page
 * and logs a screen event for it. On the last page the button either opens HomeScreenActivity with
 * the "startMirroringPC" flag, when the launching intent set that flag to true, or finishes the
 * guide.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_pc

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivityPcGuideBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc.PCOneFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc.PCThreeFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc.PCTwoFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent

class PCGuideActivity : AppCompatActivity() {
    lateinit var binding: ActivityPcGuideBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPcGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The listener only reports page changes, so the first page's event is logged here and
        // later pages are logged in onPageSelected.
        logEvent(this, "guide_mirrorPC_1_screen")

        val adapter = MirroringGuideAdapter(supportFragmentManager)
        binding.viewPager.adapter = adapter
        binding.dotsIndicator.setViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(viewPagerPageChangeListener)

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
        binding.btnNextFirst.setOnClickListener {

            // Page index 2 is the last of the getCount pages, so this literal must follow any
            // change to the page count. For example, a tap on page 0 moves to 1, a tap on page 1
            // moves to 2, and a tap on page 2 leaves the guide.
            val i: Int = binding.viewPager.currentItem
            if (i != 2) {
                binding.viewPager.currentItem = i + 1
            } else {
                // Reads the activity's own launching intent, which the local val below shadows
                // only inside this branch; a missing extra counts as false, so the guide just
                // finishes.
                if (intent.getBooleanExtra("startMirroringPC", false)) {
                    val intent = Intent(this, HomeScreenActivity::class.java)
                    intent.putExtra("startMirroringPC", true)
                    // HomeScreenActivity is started without finish(), so the guide stays on the
                    // back stack beneath it.
                    startActivity(intent)
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Positions outside 0..2 match no branch and leave the views as they were; the logged name is
     * one-based, so index 2 logs "guide_mirrorPC_3_screen".
     */
    private val viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener{
        override fun onPageSelected(position: Int) {
            logEvent(this@PCGuideActivity, "guide_mirrorPC_${position+1}_screen")
            when(position){
                0->{
                    binding.btnNextFirst.text = getString(R.string.next)
                    binding.dotsIndicator.visibility = View.VISIBLE
                    binding.imgLeft.visibility = View.GONE
                    binding.imgRight.visibility = View.VISIBLE
                }
                1->{
                    binding.btnNextFirst.text = getString(R.string.next)
                    binding.dotsIndicator.visibility = View.VISIBLE
                    binding.imgLeft.visibility = View.VISIBLE
                    binding.imgRight.visibility = View.VISIBLE
                }
                2->{
                    // The last page relabels the button and hides the dots and the right arrow,
                    // since there is no further page.
                    binding.btnNextFirst.text = getString(R.string.start)
                    binding.dotsIndicator.visibility = View.GONE
                    binding.imgLeft.visibility = View.VISIBLE
                    binding.imgRight.visibility = View.GONE
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Returns the current pager index plus i without clamping, e.g. getItem(1) on page 1 gives 2
     * and on page 2 gives 3.
     */
    fun getItem(i: Int): Int {
        return  binding.viewPager.currentItem + i
    }

    /**
     * Creates a fresh fragment for each requested position; any position above 1 falls to the
     * third fragment, and getCount keeps positions within 0..2.
     */
    class MirroringGuideAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> PCOneFragment.newInstance(
                    "yo",
                    "yo"
                )
                1 -> PCTwoFragment.newInstance(
                    "yo",
                    "yo"
                )
                else
                        -> PCThreeFragment.newInstance(
                    "yo",
                    "yo"
                )
            }
        }

        override fun getCount(): Int {
            return 3
        }


    }

}
