// Room's CursorUtil under the mangled name that the generated DAO copies (app/data) call: a() is
// getColumnIndexOrThrow.
package g1;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

public final class b_2 {
    private b_2() {
    }

    public static int a(Cursor cursor, String column) {
        return CursorUtil.getColumnIndexOrThrow(cursor, column);
    }
}
