package app.ui.listeners

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Focuses the field and shows the keyboard for it, once its dialog is on screen. */
class ShowKeyboardRunnable(private val field: EditText) : Runnable {
    override fun run() {
        // The field takes focus first, since showSoftInput acts on the focused view.
        field.requestFocus()
        (field.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }
}
