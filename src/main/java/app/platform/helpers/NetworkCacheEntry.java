/*
 * Plain holder for a cached network response: body bytes, an etag, timing values and headers in
 * list and map form.
 */
package app.platform.helpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class NetworkCacheEntry {

    public byte[] data;
    public String etag;
    public long lastModified;
    public long ttl;
    public long softTtl;
    public long serverDate;
    public List<HttpHeader> headerList;
    /**
     * Defaults to an immutable empty map, so reads before assignment see no headers and any put
     * throws.
     */
    public Map<String, String> headers = Collections.emptyMap();
}
