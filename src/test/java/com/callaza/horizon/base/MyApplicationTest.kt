/*
 * Checks that MyApplication clears preferences on its first onCreate only. The marker is already
 * false after Robolectric's own start, and a second onCreate keeps a value written in between.
 */
package com.callaza.horizon.base

import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @Test
    fun firstLaunchClearsPreferencesOnceOnly() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The default of true would only be returned if the key had never been written.
        assertFalse(prefs.getBoolean("pref_clearAllKeys", true))
        prefs.edit().putString("pref_key_startup_screen", "2").commit()
        app.onCreate()
        // "2" survives, so the clearing did not run a second time.
        assertEquals("2", prefs.getString("pref_key_startup_screen", null))
    }
}
