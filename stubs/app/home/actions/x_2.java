// Room's RoomSQLiteQuery under the mangled name that the generated DAO copies (app/data) use:
// e(sql, n) is acquire, j() bindString, f() release.
package app.home.actions;

import androidx.room.RoomSQLiteQuery;

public class x_2 {
    public final RoomSQLiteQuery query;

    private x_2(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static x_2 e(String sql, int argCount) {
        return new x_2(RoomSQLiteQuery.acquire(sql, argCount));
    }

    public void j(int index, String value) {
        query.bindString(index, value);
    }

    public void f() {
        query.release();
    }
}
