/*
 * Per-primitive keyset registry for protoClass. It groups PrimitiveEntry lists by EntryPrefix in a
 * concurrent map, and primary stays null until something assigns it.
 */
package app.platform.helpers;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.crypto.PrimitiveEntry;

public final class KeysetRegistry<P> {
    public final Class<P> protoClass;
    public final ConcurrentMap<EntryPrefix, List<PrimitiveEntry>> entries = new ConcurrentHashMap();
    public PrimitiveEntry primary = null;

    public KeysetRegistry(Class<P> protoClass) {
        this.protoClass = protoClass;
    }
}
