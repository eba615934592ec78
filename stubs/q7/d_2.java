// Kotlin's collections helper (kotlin.collections.CollectionsKt) under the mangled name that
// app/allsongs/SortDialogClickListener calls: z = sortWith (in place); forwards to Kotlin.
package q7;

import java.util.Comparator;
import java.util.List;

public final class d_2 {
    private d_2() {
    }

    public static <T> void z(List<T> list, Comparator<? super T> comparator) {
        kotlin.collections.CollectionsKt.sortWith(list, comparator);
    }
}
