package app.platform.helpers;

/**
 * A named value that holds either a string (kind 1) or a result payload (kind 2).
 */
public final class NamedValue {
    public final String name;
    public final ResultPayload payload;
    public final String value;
    /**
     * 1 when value is set, 2 when payload is set; the other field is null.
     */
    public final int kind;

    public NamedValue(String name, ResultPayload payload) {
        this.kind = 2;
        this.name = name;
        this.value = null;
        this.payload = payload;
    }

    public NamedValue(String name, String value) {
        this.kind = 1;
        this.name = name;
        this.value = value;
        this.payload = null;
    }
}
