package app.media;

import enums.EnumValues;

/**
 * The shuffle modes (1 off, 2 on) and their "pref_shuffle" preference values.
 */
public final class ShuffleModes {

    /**
     * Only 1 and 2 are accepted; any other value throws a NullPointerException.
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
     * Returns the first value whose mapping equals type, or 0 when none matches.
     */
    public static final int findMatchingValue(int type) {
        for (int value : getValues()) {
            if (mapValue(value) == type) {
                return value;
            }
        }

        return 0;
    }
}
