/*
 * Runs a three-page swipe guide for casting. A FragmentStatePagerAdapter supplies the pages, the
 * dots indicator follows the ViewPager, and a page-change listener logs each page and toggles the
 * arrows and dots. The Next button steps forward one page at a time. On the last page it opens
 * HomeScreenActivity with startCastToTv set when the launching intent carried that flag, and
 * otherwise closes the guide.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.cast_tv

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
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivityCastTvGuideBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent

class CastTVGuideActivity : AppCompatActivity() {
    lateinit var binding: ActivityCastTvGuideBinding
    /**
     * Reads binding only when a callback fires, and it is registered in onCreate after binding is
     * assigned, so the lateinit is already set by then.
     */
    private var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Positions are zero-based, so selecting index 2 logs guide_cast_3_screen.
            this@CastTVGuideActivity.logEvent("guide_cast_" + (position + 1) + "_screen")
            // The first page hides the left arrow, and the last hides the right arrow and the
            // dots; the button text stays next on every page.
            when (position) {
                0 -> {
                    binding.btnNextFirst.text = getString(R.string.next)
                    binding.imgLeft.visibility = View.GONE
                    binding.imgRight.visibility = View.VISIBLE
                    binding.dotsIndicator.visibility = View.VISIBLE
                }

                1 -> {
                    binding.btnNextFirst.text = getString(R.string.next)
                    binding.imgLeft.visibility = View.VISIBLE
                    binding.imgRight.visibility = View.VISIBLE
                    binding.dotsIndicator.visibility = View.VISIBLE
                }

                2 -> {
                    binding.btnNextFirst.text = getString(R.string.next)
                    binding.dotsIndicator.visibility = View.GONE
                    binding.imgLeft.visibility = View.VISIBLE
                    binding.imgRight.visibility = View.GONE
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCastTvGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The opening page's event is logged here, and the listener covers pages selected
        // afterwards.
        logEvent("guide_cast_1_screen")

        val viewPagerAdapter = MirroringGuideAdapter(supportFragmentManager)
        binding.viewPager.adapter = viewPagerAdapter
        binding.dotsIndicator.setViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(viewPagerPageChangeListener)
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        binding.btnNextFirst.setOnClickListener {
            // On index 2 the button ends the guide; on 0 or 1 it advances, for example from 1 to 2
            // via getItem(+1).
            when (binding.viewPager.currentItem) {
                2 -> {
                    // Read from the activity's launching intent, which GuideFragment sets to true;
                    // the inner val intent shadows it only inside this branch.
                    if (intent.getBooleanExtra("startCastToTv", false)) {
                        val intent =
                            Intent(this@CastTVGuideActivity, HomeScreenActivity::class.java)
                        intent.putExtra("startCastToTv", true)
                        startActivity(intent)
                    } else {
                        finish()
                    }
                }

                else -> binding.viewPager.currentItem = getItem(+1)
            }
        }

    }

    /**
     * Adds i to the current index without bounds checks; the only caller passes +1 while on page 0
     * or 1, so the result stays within 0..2.
     */
    fun getItem(i: Int): Int {
        return binding.viewPager.currentItem + i
    }

    class MirroringGuideAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // A getCount of 3 keeps positions in 0..2, so the else arm serves only page 2.
            return when (position) {
                0 -> CastTVOneFragment.newInstance("yo", "yo")
                1 -> CastTVTwoFragment.newInstance("yo", "yo")
                else -> CastTVThreeFragment.newInstance("yo", "yo")
            }
        }

        override fun getCount(): Int {
            return 3
        }
    }
}
