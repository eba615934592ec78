/*
 * Text view whose constructor replaces its typeface with one from MusicUtils.getTypeface, passing
 * on whether the inherited typeface is bold.
 */
package com.callaza.horizon.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.media2.MusicUtils

/** TextView in the app font (assets/fonts/JosefinSans.ttf). */
class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // Skipped in the layout editor preview; a null typeface counts as not bold.
        if (!isInEditMode) typeface = MusicUtils.getTypeface(context, typeface?.isBold == true)
    }
}
