/*
 * Initializes the global image loader with memory and disk caching, and on a launch where the flag
 * is missing it wipes all default shared preferences once.
 */
package com.callaza.horizon.base

import android.preference.PreferenceManager
import base.BaseApplication
import com.callaza.horizon.services.MusicService
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

class MyApplication : BaseApplication() {
    // The playback service while it runs; the widget and the media-button receiver read them.
    var musicService: MusicService? = null
    var serviceRunning = false

    override fun onCreate() {
        super.onCreate()

        val imageOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()
        val loaderConfig = ImageLoaderConfiguration.Builder(applicationContext).defaultDisplayImageOptions(imageOptions).build()
        // This must run before any ImageLoader display call, which needs an initialized instance.
        ImageLoader.getInstance().init(loaderConfig)

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = preferences.edit()
        val clearAllKeys: Boolean =
            preferences.getBoolean("pref_clearAllKeys", true)

        // The flag defaults to true, so a missing key triggers the wipe. Editor.clear is applied
        // before the puts in the same edit, so the false flag survives and later launches skip
        // this.
        if (clearAllKeys) {
            editor.clear()
            editor.putBoolean("pref_clearAllKeys", false)
            editor.apply()
        }

    }
}
