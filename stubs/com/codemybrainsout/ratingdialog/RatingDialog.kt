// Stand-in for the rating dialog library (com.codemybrainsout.ratingdialog, not served): a dialog
// with the app's icon and name, a RatingBar, a Rate button and an optional "later" button. Rate
// opens the app's store page for 4 stars or more, else an e-mail to the given address, and then
// calls the rate callback with the stars.
package com.codemybrainsout.ratingdialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

class RatingDialog private constructor(private val b: Builder) : Dialog(b.context) {

    private val ratingBar = RatingBar(context).apply {
        numStars = 5
        stepSize = 1f
        b.barColor?.let { progressTintList = ColorStateList.valueOf(it) }
    }

    init {
        val rate = Button(context).apply {
            text = "Rate"
            b.buttonColor?.let { backgroundTintList = ColorStateList.valueOf(it) }
            setOnClickListener { rate(ratingBar.rating.toInt()) }
        }
        val later = Button(context).apply {
            text = b.laterText
            setOnClickListener {
                b.onLater()
                if (b.laterDismiss) dismiss()
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(48, 48, 48, 48)
            if (b.icon != 0) addView(ImageView(context).apply { setImageResource(b.icon) })
            addView(TextView(context).apply { text = "How was your experience with ${b.appName}?" })
            addView(ratingBar, LinearLayout.LayoutParams(-2, -2))
            addView(rate)
            if (b.showLater) addView(later)
        })
    }

    private fun rate(stars: Int) {
        val intent = if (stars >= 4) {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        } else {
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${b.email}")).putExtra(Intent.EXTRA_SUBJECT, b.appName)
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
        }
        b.onRate(stars)
        dismiss()
    }

    class Builder(val context: Context) {
        internal var appName = ""
        internal var icon = 0
        internal var email = ""
        internal var barColor: Int? = null
        internal var buttonColor: Int? = null
        internal var onRate: (Int) -> Unit = {}
        internal var showLater = false
        internal var laterText = "Later"
        internal var laterDismiss = true
        internal var onLater: () -> Unit = {}

        // Thresholds of the library's automatic prompt; this dialog is only shown on request.
        fun session(session: Int) = this
        fun date(days: Int) = this

        fun setNameApp(name: String) = apply { appName = name }
        fun setIcon(res: Int) = apply { icon = res }
        fun setEmail(address: String) = apply { email = address }
        fun ratingBarColor(color: Int) = apply { barColor = color }
        fun ratingButtonColor(color: Int) = apply { buttonColor = color }
        fun setOnlickRate(callback: (Int) -> Unit) = apply { onRate = callback }
        fun isShowButtonLater(show: Boolean) = apply { showLater = show }
        fun setTextButtonLater(text: String) = apply { laterText = text }
        fun isClickLaterDismiss(dismiss: Boolean) = apply { laterDismiss = dismiss }
        fun setOnlickMaybeLate(callback: () -> Unit) = apply { onLater = callback }
        fun build() = RatingDialog(this)
    }
}
