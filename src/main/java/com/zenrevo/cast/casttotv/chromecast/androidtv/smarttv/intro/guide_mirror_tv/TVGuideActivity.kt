/*
 * Runs a three-page swipe guide for TV mirroring. A FragmentStatePagerAdapter feeds the ViewPager,
 * the dots indicator tracks it, and a page-change listener logs each page and adjusts the arrows,
 * dots and button label. On the last page the Next button picks one of three exits by intent
 * extras, in a fixed priority. With howtoconect it just closes; with startMirroring it shows an
 * interstitial and then opens HomeScreenActivity; otherwise an interstitial leads to
 * SelectTVScreenActivity. Both ad paths save isFirstTime as false before leaving.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.guide_mirror_tv

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.activity.SelectTVScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivityTvGuideBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Admob
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.Ads
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.utils.SharedPreferencesUtils

class TVGuideActivity : AppCompatActivity() {
    lateinit var binding: ActivityTvGuideBinding
    /**
     * Touches binding only inside callbacks, and it is registered in onCreate after binding is
     * set, so the lateinit is ready whenever a page changes.
     */
    var viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The zero-based position plus one yields guide_mirroringTV_1_screen through
                // guide_mirroringTV_3_screen.
                this@TVGuideActivity.logEvent(
                    "guide_mirroringTV_" + (position + 1) + "_screen"
                )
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
                        // Only the last page shows start; moving back to page 1 resets the label
                        // to next.
                        binding.btnNextFirst.text = getString(R.string.start)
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
        binding = ActivityTvGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Logs the opening page here, and later pages are logged by the listener.
        this.logEvent("guide_mirroringTV_1_screen")

        val viewPagerAdapter = MirroringGuideAdapter(supportFragmentManager)
        binding.viewPager.adapter = viewPagerAdapter
        binding.dotsIndicator.setViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(viewPagerPageChangeListener)
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        binding.btnNextFirst.setOnClickListener {
            when (binding.viewPager.currentItem) {
                2 -> {
                    // Checked first, so howtoconect wins even if startMirroring is also true; this
                    // exit shows no ad and leaves isFirstTime untouched.
                    if (intent.getBooleanExtra("howtoconect", false)) {
                        finish()
                    } else if (intent.getBooleanExtra("startMirroring", false)) {
                        logEvent("ads_tv_guild_load")
                        // Navigation sits in onAdClosedOrFailed, so the guide moves on whether the
                        // ad closes or fails. It then finishes itself after starting
                        // HomeScreenActivity with startMirroring set.
                        Admob.showAdInter(this, Ads.INTER_GUILD_TV, object : Admob.AdListener {
                            override fun onAdClosedOrFailed() {
                                logEvent("mirroringTV_guide_start")
                                logEvent("ads_tv_guild_close")
                                SharedPreferencesUtils.saveBooleanData(this@TVGuideActivity, "isFirstTime", false)
                                val intent =
                                    Intent(this@TVGuideActivity, HomeScreenActivity::class.java)
                                intent.putExtra("startMirroring", true)
                                startActivity(intent)
                                finish()
                            }
                        })


                    } else {
                        // Reached when neither extra is true, including a launch with no extras at
                        // all. It uses the same ad-then-navigate pattern but without the logEvent
                        // calls.
                        Admob.showAdInter(this, Ads.INTER_GUILD_TV, object : Admob.AdListener {
                            override fun onAdClosedOrFailed() {
                                SharedPreferencesUtils.saveBooleanData(this@TVGuideActivity, "isFirstTime", false)
                                val intent =
                                    Intent(this@TVGuideActivity, SelectTVScreenActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        })
                    }
                }

                else -> binding.viewPager.currentItem = getItem(+1)
            }
        }

    }

    /**
     * Returns the current index plus i, unchecked; it is called only with +1 from pages 0 and 1,
     * giving 1 or 2.
     */
    fun getItem(i: Int): Int {
        return binding.viewPager.currentItem + i
    }

    class MirroringGuideAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // A getCount of 3 keeps positions in 0..2, so the else arm serves only page 2.
            return when (position) {
                0 -> TVOneFragment.newInstance("yo", "yo")
                1 -> TVTwoFragment.newInstance("yo", "yo")
                else -> TVThreeFragment.newInstance("yo", "yo")
            }
        }

        override fun getCount(): Int {
            return 3
        }
    }
}
