/*
 * Value callback bound to an ItemSource; on each value it reads the source's item list.
 */
package app.platform.helpers;

import java.util.List;

public final class ItemListCallback implements ValueCallback {

    public final ItemSource source;

    @Override
    public final void onValue(Object value) {
        List<SourceItem> items = this.source.items;
    }

    public ItemListCallback(ItemSource source) {
        this.source = source;
    }
}
