/*
 * Shows the current app language and, when its row is tapped, opens LanguageActivity marked as
 * started from settings. A RESULT_OK return recreates this activity so the new language applies.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.setting

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.LanguageActivity
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding.ActivitySettingBinding
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home.getPreLanguage
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.util.logEvent

/** Settings: the language row opens LanguageActivity; a confirmed choice redraws this screen in it. */
class SettingActivity : AppCompatActivity() {
    lateinit var binding: ActivitySettingBinding
    /**
     * Registered as a property initializer, before the activity starts, as the activity result API
     * requires; registering later, such as in the click listener, would throw.
     */
    private val languageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) recreate()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        logEvent(this, "setting_screen")
        val lang = getPreLanguage(this, this)
        // first throws NoSuchElementException if the saved language is not among
        // LanguageActivity.languages.
        binding.txtLanguage.text = LanguageActivity.languages.first { it.value == lang }.name
        binding.llLanguage.setOnClickListener {
            languageLauncher.launch(
                Intent(this, LanguageActivity::class.java).putExtra(LanguageActivity.FROM_SETTING, true)
            )
        }
    }
}
