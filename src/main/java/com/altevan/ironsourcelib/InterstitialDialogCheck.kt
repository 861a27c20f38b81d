/*
 * Optionally shows a non-cancelable loading dialog for a fixed time before the shared
 * interstitial, then shows the ad only if the activity is still resumed.
 */
package com.altevan.ironsourcelib

import android.graphics.Color
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import cn.pedant.SweetAlert.SweetAlertDialog

import kotlinx.coroutines.delay

internal class InterstitialDialogCheck(private val dialogShowTime:Long, private val activity: AppCompatActivity) {
    suspend fun show() {
        // With a zero or negative time the dialog is skipped and the ad is shown at once.
        if (dialogShowTime > 0) {
            val pDialog = SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).apply {
                progressHelper.barColor = Color.parseColor("#A5DC86")
                titleText = "Loading ads. Please wait..."
                setCancelable(false)
            }

            activity.lifecycle.addObserver(DialogHelperActivityLifeCycle(pDialog))
            if (!activity.isFinishing) pDialog.show()
            delay(dialogShowTime)
            // The dialog is dismissed only while the activity is resumed; otherwise it stays open
            // and the ad below is not shown either.
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && pDialog.isShowing)
                pDialog.dismiss()
        }

        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Log.d(ApplovinUtil.TAG, "onInterstitialAdReady")
            ApplovinUtil.interstitialAd.showAd()
        }
    }
}
