/*
 * Text watcher on the minutes field that moves focus to the seconds field.
 */
package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MinutesToSecondsWatcher(private val nextField: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Any edit that leaves exactly two characters, including a deletion, moves focus.
        if (s.length == 2) {
            nextField.isFocusableInTouchMode = true
            nextField.requestFocus()
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
