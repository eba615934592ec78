/*
 * Creates a primitive by reading the hash type from a HashedKeyProto's params and looking it up in
 * PrimitiveProvider. Any other input throws ClassCastException.
 */
package app.platform.helpers;

public final class ProtoPrimitiveAdapter extends PrimitiveFactory {
    public ProtoPrimitiveAdapter(Class cls) {
        super(cls);
    }

    @Override
    public final Object create(Object obj) {
        return PrimitiveProvider.forHashType(((HashedKeyProto) obj).getParams().getHashType()).get();
    }
}
