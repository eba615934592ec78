/*
 * Holds small static helpers. mapValue returns 1 or 2 for inputs 1 and 2 and throws otherwise.
 * findMatchingValue searches the array from getValues for the first entry whose mapped value
 * equals the input. getViewModelStore returns the ViewModelStore of a fragment's host activity.
 */
package app.media;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import enums.EnumValues;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelUtilsKt {

    /**
     * Inputs 1 and 2 return themselves; any other input reaches throw null, which throws
     * NullPointerException.
     */
    public static final int mapValue(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
        }
        throw null;
    }

    public static final int[] getValues() {
        return EnumValues.of(2);
    }

    /**
     * Returns the first value v from getValues with mapValue(v) == type, e.g. type 2 returns 2
     * when 2 is in the array, and 0 when no value matches.
     */
    public static final int findMatchingValue(int type) {
        for (int value : getValues()) {
            if (mapValue(value) == type) {
                return value;
            }
        }

        return 0;
    }

    /**
     * The two strings become the exception messages of the Kotlin null checks if the activity or
     * its store is null.
     */
    public static final ViewModelStore getViewModelStore(Fragment fragment, String activityMessage, String storeMessage) {
        ComponentActivity requireActivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, activityMessage);
        ViewModelStore viewModelStore = requireActivity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, storeMessage);
        return viewModelStore;
    }

}
