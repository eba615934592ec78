// Stand-in for Ringdroid's ringtone editor screen (outside code that can't be had): a plain screen
// that shows the file it was opened with (the intent's data).
package com.ringdroid

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class RingdroidEditActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        val pad = (16 * resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad, pad, pad)
        text.text = "Ringtone cutter\n" + (intent.data?.toString() ?: "No file")
        setContentView(text)
    }
}
