package app.platform.helpers;

public final class TypedValue2 {
    public final String name;
    public final ResultPayload payload;
    public final String value;
    public final int kind;

    public TypedValue2(String name, ResultPayload payload) {
        this.kind = 2;
        this.name = name;
        this.value = null;
        this.payload = payload;
    }

    public TypedValue2(String name, String value) {
        this.kind = 1;
        this.name = name;
        this.value = value;
        this.payload = null;
    }
}
