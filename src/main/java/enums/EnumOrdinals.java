package enums;

/**
 * The ordinal of a value of the app's int-valued enums (see EnumValues): value n is entry n - 1.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {}

    /**
     * For example, value 3 gives ordinal 2. There is no range check, so 0 gives -1.
     */
    public static int ordinal(int value) {
        return value - 1;
    }
}
