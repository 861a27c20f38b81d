// Stand-in for com.vapp.admoblibrary.ads.AdLoadCallback (that ad library is not served): the load
// callback the splash screen's ad callbacks implement.
package com.vapp.admoblibrary.ads

interface AdLoadCallback {
    fun onAdFail()
    fun onAdLoaded()
}
