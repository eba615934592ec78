/*
 * Shows a dialog with a large millisecond label above a seek bar. On confirm, it writes the bar's
 * progress to the default shared preferences under the key passed in its arguments. The key is
 * read in onCreate and the maximum comes from mMax, and both must be in place before
 * onCreateDialogView builds the view. The label shows progress plus 1000 ms, while the stored
 * value stays raw.
 */
package com.callaza.horizon.settingFragments

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceManager

class SeekbarDialog : PreferenceDialogFragmentCompat(), OnSeekBarChangeListener {
    private var seekBar: SeekBar? = null
    /**
     * Copied to the seek bar only when the view is built, so it has to be set before then.
     */
    var mMax = 0
    var min = 0
    private var valueLabel: TextView? = null
    /**
     * Argument name under which the preference key is passed in.
     */
    private val PREFERENCE_KEY = "key"
    var key: String? = null

    override fun onCreateDialogView(context: Context): View {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val mainLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(6, 6, 6, 6)
        }
        valueLabel = TextView(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 24f
        }
        mainLayout.addView(valueLabel, params)
        mainLayout.isClickable = true
        seekBar = SeekBar(context)
        seekBar?.setOnSeekBarChangeListener(this)
        mainLayout.addView(
            seekBar, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        // The bar starts at progress 0 and setting max does not move it, so the label stays blank
        // until the first change.
        seekBar?.max = mMax

        return mainLayout
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves key null.
        key = arguments?.getString(PREFERENCE_KEY)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // The progress is saved under the preference's key.
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putInt(key, seekBar!!.progress).apply()
        }
    }
    /**
     * A progress of 3000 shows as 4000 ms.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // the label shows the progress shifted by a 1000 ms offset
        val lengthMs = progress + 1000
        valueLabel!!.text = "$lengthMs ms"
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
