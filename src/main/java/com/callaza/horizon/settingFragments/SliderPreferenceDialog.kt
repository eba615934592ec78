/*
 * A preference that opens a dialog with a large value label above a seek bar and stores the bar
 * position as an int. The constructor reads the summary, default and maximum from
 * android-namespace XML attributes. onCreateDialogView builds the layout and loads the stored
 * value. onProgressChanged rewrites the label as the user drags. showDialog routes the positive
 * button to onClick, which stores and reports the position, then closes the dialog. The label
 * shows the position plus an offset, while the stored value is the raw position.
 */
package com.callaza.horizon.settingFragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.preference.DialogPreference
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

class SliderPreferenceDialog(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs), SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private val androidNamespace = "http://schemas.android.com/apk/res/android"

    private var seekBar: SeekBar? = null
    private var valueText: TextView? = null
    private var progress: Int = 0
    /**
     * Text shown after the number in the label; when null, the label shows only the number.
     */
    private var summary: String? = null
    private var defaultValue: Int = 0
    private var max: Int = 0
    private var useAltOffset: Boolean = false

    init {

        // The dialog message is read but not kept
        val dialogMessageId = attrs.getAttributeResourceValue(androidNamespace, "dialogMessage", 0)
        if (dialogMessageId == 0) {
            attrs.getAttributeValue(androidNamespace, "dialogMessage")
        } else {
            context.getString(dialogMessageId)
        }

        val summaryId = attrs.getAttributeResourceValue(androidNamespace, "summary", 0)
        if (summaryId == 0) {
            summary = attrs.getAttributeValue(androidNamespace, "summary")
        } else {
            summary = context.getString(summaryId)
        }

        // When the XML omits these attributes, the default is 4000 and the bar range is 0 to 9000.
        defaultValue = attrs.getAttributeIntValue(androidNamespace, "defaultValue", 4000)
        max = attrs.getAttributeIntValue(androidNamespace, "max", 9000)
    }

    /**
     * Takes effect the next time the dialog view is created or bound, because the bar reads this
     * field only at those points.
     */
    fun setMax(max: Int) {
        this.max = max
    }

    public override fun onBindDialogView(v: View) {
        super.onBindDialogView(v)
        // Depends on onCreateDialogView having already created the seek bar; otherwise the
        // non-null assertion throws.
        seekBar!!.max = max
        seekBar!!.progress = progress
    }

    override fun onClick(v: View) {
        // With persistence off, the click neither saves nor updates progress and the change
        // listener is not called; the dialog still closes.
        if (shouldPersist()) {
            progress = seekBar!!.progress
            persistInt(progress)
            callChangeListener(progress)
        }
        (this.dialog as AlertDialog).dismiss()
    }

    override fun onCreateDialogView(): View {
        val params: LinearLayout.LayoutParams
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(6, 6, 6, 6)

        valueText = TextView(context)
        valueText!!.gravity = Gravity.CENTER_HORIZONTAL
        valueText!!.textSize = 24f
        params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.addView(valueText, params)

        seekBar = SeekBar(context)

        seekBar!!.setOnSeekBarChangeListener(this)
        layout.addView(seekBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))

        if (shouldPersist()) {
            // If nothing has been stored yet, the bar starts at the XML default.
            progress = getPersistedInt(defaultValue)
        }

        seekBar!!.max = max
        seekBar!!.progress = progress
        return layout
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
    }

    override fun onProgressChanged(seek: SeekBar, newValue: Int, fromTouch: Boolean) {
        // For example, position 3000 shows "3500", or "4000" when the alternate offset is on,
        // followed by the summary if there is one.
        var value = (if (useAltOffset) newValue + 1000 else newValue + 500).toString()
        if (summary != null) {
            value += " " + summary!!
        }
        valueText!!.text = value
    }

    override fun onSetInitialValue(restore: Boolean, defaultValue: Any?) {
        super.onSetInitialValue(restore, defaultValue)
        if (restore) {
            // Restoring without persistence starts at 5000, not at the XML default.
            progress = if (shouldPersist()) getPersistedInt(this.defaultValue) else 5000
        } else {
            // Expects the supplied default to be an Int; any other type makes this cast throw.
            progress = defaultValue as Int
        }
    }

    override fun onStartTrackingTouch(seek: SeekBar) {}

    override fun onStopTrackingTouch(seek: SeekBar) {}

    public override fun showDialog(state: Bundle?) {
        // The dialog exists only after the superclass shows it, so its button can be fetched only
        // after this call.
        super.showDialog(state)

        // Get the positive button and attach our listener to it
        val positiveButton = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        // This replaces the button's usual handling, so onClick must close the dialog itself.
        positiveButton.setOnClickListener(this)
    }

    fun setUseAltOffset(useAltOffset: Boolean) {
        this.useAltOffset = useAltOffset
    }
}
