package enums;

/**
 * The values of the app's int-valued enums: an enum of n entries has the values 1..n.
 */
public final class EnumValues {
    /**
     * For example, of(3) gives [1, 2, 3]. A count of 0 gives an empty array, and a negative count
     * throws.
     */
    public static int[] of(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
