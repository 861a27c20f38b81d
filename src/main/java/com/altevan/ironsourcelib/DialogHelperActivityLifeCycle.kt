package com.altevan.ironsourcelib

import android.app.Dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Dismisses the dialog when its activity pauses or ends, so it never outlives the screen.
 */
class DialogHelperActivityLifeCycle(private val dialog: Dialog) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if ((event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) && dialog.isShowing)
            dialog.dismiss()
    }
}
