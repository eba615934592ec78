package app.platform.helpers;

public final class BooleanFlag<T> extends TypedFlag<T> {
    public BooleanFlag(String key, T defaultValue, int source) {
        super(key, defaultValue, source);
    }

    public static TypedFlag<Boolean> ofBoolean(String key, boolean value) {
        return new BooleanFlag<>(key, Boolean.valueOf(value), 1);
    }
}
