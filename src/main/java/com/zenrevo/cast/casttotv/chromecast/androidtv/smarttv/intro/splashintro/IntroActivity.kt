/*
 * Runs the first-run intro: three swipeable pages with a dots indicator, a title and subtitle, and
 * one button. The page-change listener stores the selected index in currentPosition, logs "guide"
 * plus the one-based page number and sets the button, title and subtitle text. The button reads
 * currentPosition to advance, and on the last page it logs the intro ad events and replaces this
 * activity with HomeScreenActivity. onResume turns app-resume handling on for this activity in
 * AppOpenManager, and the connection dialog turns it off before it opens Wi-Fi settings.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.intro.splashintro

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.altevan.ironsourcelib.AppOpenManager
import com.jakewharton.rxbinding3.view.clicks
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.HomeScreenActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.browser.replaceActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivityIntroBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.DialogConnectionsBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc.IntroOneFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc.IntroThreeFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.ui.activity.guide.guide_pc.IntroTwoFragment
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent

import java.util.concurrent.TimeUnit

class IntroActivity : AppCompatActivity() {
    lateinit var binding: ActivityIntroBinding
    /**
     * Starts at 0 to match the first page and changes only in onPageSelected; the button reads
     * this field, not viewPager.currentItem.
     */
    var currentPosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The first page is logged here because the listener only fires on page changes; later
        // pages are logged as "guide2" and "guide3".
        logEvent(this, "guide1")

        val adapter = MirroringGuideAdapter(supportFragmentManager)
        binding.viewPager.adapter = adapter
        binding.dotsIndicator.setViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(viewPagerPageChangeListener)
        binding.btnNextFirst.setOnClickListener {
            // Any value outside 0..2 matches no branch, so the tap does nothing.
            when (currentPosition) {
                0 -> {
                    binding.viewPager.setCurrentItem(1)
                }
                1 -> {
                     binding.viewPager.setCurrentItem(2)
                }
                2 -> {
                    // Both ad events are logged together and the home screen opens directly,
                    // without going through AdClosedListener.
                    logEvent(this, "ads_intro_load")
                    logEvent(this, "ads_intro_close")
                    replaceActivity(this, HomeScreenActivity::class.java)
                }
            }
        }
    }

    /**
     * This runs on every resume, so it turns app-resume handling back on after showDialogConnect
     * turned it off for the trip to Settings.
     */
    override fun onResume() {
        super.onResume()
        AppOpenManager.getInstance()
            .enableAppResumeWithActivity(IntroActivity::class.java)
    }


    private val viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener{
        override fun onPageSelected(position: Int) {
            // Logs the one-based page number, e.g. position 1 logs "guide2", and stores the
            // position before the texts are set so the button sees the new page.
            logEvent(this@IntroActivity, "guide${position+1}")
            currentPosition = position
            when(position){
                0->{
                    binding.btnNextFirst.text = getString(R.string.next)
                    binding.txtTitle.text = getString(R.string.title_guild1)
                    binding.txtSubTitle.text = getString(R.string.guild1)
                }
                1->{
                    binding.btnNextFirst.text = getString(R.string.next)
                    binding.txtTitle.text = getString(R.string.cast_to_tv)
                    binding.txtSubTitle.text = getString(R.string.guild2)
                }
                2->{
                    binding.btnNextFirst.text = getString(R.string.start)
                    binding.txtTitle.text = getString(R.string.title_guild3)
                    binding.txtSubTitle.text = getString(R.string.guild3)
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Returns the current pager index plus i without clamping, e.g. getItem(2) on page 1 gives 3.
     */
    fun getItem(i: Int): Int {
        return  binding.viewPager.currentItem + i
    }

    /**
     * Builds a new intro fragment for each position; every position above 1 gets the third
     * fragment, and getCount limits positions to 0..2.
     */
    class MirroringGuideAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> IntroOneFragment.newInstance(
                    "yo",
                    "yo"
                )
                1 -> IntroTwoFragment.newInstance(
                    "yo",
                    "yo"
                )
                else
                        -> IntroThreeFragment.newInstance(
                    "yo",
                    "yo"
                )
            }
        }

        override fun getCount(): Int {
            return 3
        }


    }

    /**
     * Builds a connection dialog whose only exit is the connect button, which opens the system
     * Wi-Fi settings screen.
     */
    private fun showDialogConnect(context: Context) {
        val binding = DialogConnectionsBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(context)
            .setView(binding.root).create()
        // throttleFirst lets the first click through and drops any more clicks within the next
        // second, so a double tap opens Settings only once.
        binding.btnConnect.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                dialog.dismiss()
                // App-resume handling is turned off before the user leaves for Settings; onResume
                // turns it on again when they come back.
                AppOpenManager.getInstance()
                    .disableAppResumeWithActivity(IntroActivity::class.java)
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        // With cancelable off, back presses and outside taps do not close the dialog, so only the
        // connect button dismisses it.
        dialog.setCancelable(false)
        // Set background drawable
        val window = dialog.window
        // A transparent window background lets the inflated layout set what is visible around the
        // dialog's content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

}
