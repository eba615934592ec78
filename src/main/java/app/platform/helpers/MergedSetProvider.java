/*
 * Builds one unmodifiable set from providers of single values and providers of collections,
 * calling every provider on each get. Duplicates collapse into one entry, and null values are
 * rejected.
 */
package app.platform.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class MergedSetProvider<T> implements InstanceFactory<Set<T>>
{
    public static final int VERSION;
    public final List<InstanceProvider<T>> singleProviders;
    public final List<InstanceProvider<Collection<T>>> collectionProviders;
    
    public MergedSetProvider(final List singleProviders, final List collectionProviders) {
        this.singleProviders = singleProviders;
        this.collectionProviders = collectionProviders;
    }
    
    @Override
    public final Set<T> get() {
        // The first pass fetches each collection once and keeps it for later, so the set can be
        // sized up front. The total counts duplicates, so it is an upper bound. Example: two
        // singles plus collections of 3 and 0 give 5.
        int size = this.singleProviders.size();
        final ArrayList list = new ArrayList(this.collectionProviders.size());
        final int size2 = this.collectionProviders.size();
        for (int i = 0; i < size2; ++i) {
            final Collection<T> collection = this.collectionProviders.get(i).get();
            size += collection.size();
            list.add(collection);
        }
        final HashSet set = new HashSet(CollectionSizing.capacityFor(size));
        for (int size3 = this.singleProviders.size(), j = 0; j < size3; ++j) {
            final T value = this.singleProviders.get(j).get();
            // A null from any provider or inside any collection throws NullPointerException, and
            // no set is returned.
            Objects.requireNonNull(value);
            set.add(value);
        }
        for (int size4 = list.size(), k = 0; k < size4; ++k) {
            final Iterator iterator = ((Collection)list.get(k)).iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                Objects.requireNonNull(next);
                set.add(next);
            }
        }
        return Collections.unmodifiableSet(set);
    }
    
    static {
        final int version = 0;
        VERSION = version;
        ConstantFactory.of(Collections.emptySet());
    }
}
