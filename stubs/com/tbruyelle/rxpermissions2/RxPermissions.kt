// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): checks the permissions and
// asks the system for the missing ones through a headless child fragment, as that library does,
// emitting the combined result.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.SingleSubject

/**
 * Holds a combined permission result and asks the system for the missing permissions through a
 * child fragment; unlike RxPermissions, which waits for a subscriber, requestEachCombined starts
 * the system request as soon as it is called.
 */
class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)

class RxPermissions(private val fragment: Fragment) {

    fun requestEachCombined(vararg permissions: String): Observable<Permission> {
        val name = permissions.joinToString(", ")
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return Observable.just(Permission(name, true, false))
        val fm = fragment.childFragmentManager
        val requester = fm.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        val result = SingleSubject.create<Permission>()
        requester.onResult = { granted ->
            result.onSuccess(Permission(name, granted.all { it },
                missing.any { requester.shouldShowRequestPermissionRationale(it) }))
        }
        @Suppress("DEPRECATION")
        requester.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        return result.toObservable()
    }

    class RequestFragment : Fragment() {
        var onResult: ((List<Boolean>) -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            onResult?.invoke(grantResults.map { it == PackageManager.PERMISSION_GRANTED }
                .ifEmpty { listOf(false) })
            onResult = null
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
