/*
 * Shows the about screen and fills its version label by appending the installed package's version
 * name to the string resource prefix.
 */
package com.callaza.horizon.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val versionTextView = findViewById<CustomTextView>(R.id.about_version)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        // The two parts are joined with no separator, so any spacing must come from the resource
        // text.
        versionTextView.text = getString(R.string.about_version) + version
    }
}
