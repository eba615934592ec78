// Kotlin's collections helper (kotlin.collections.CollectionsKt) under the mangled name that
// app/allsongs/AddToPlaylistClickListener calls: y = collectionSizeOrDefault; forwards to Kotlin.
package q7;

public final class c_2 {
    private c_2() {
    }

    public static int y(Iterable<?> iterable, int defaultSize) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
