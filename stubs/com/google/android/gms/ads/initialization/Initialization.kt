// Stand-in for Google Mobile Ads' initialization callback types (play-services-ads, not served
// here): only the members the app calls; see com/google/android/gms/ads/Ads.kt.
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
