/*
 * Declares a dialog preference that can be inflated from XML attributes but adds no behavior of
 * its own.
 */
package com.callaza.horizon.settingFragments

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference

class CustomSeekbarPreference(context: Context, attrs: AttributeSet) :
    DialogPreference(context, attrs) {

}
