// Room's DBUtil under the mangled name that the generated DAO copies (app/data) call: c() is query.
package g1;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.DBUtil;

import app.home.actions.v_2;
import app.home.actions.x_2;

public final class c_2 {
    private c_2() {
    }

    public static Cursor c(v_2 db, x_2 query, boolean maybeCopy, CancellationSignal signal) {
        return DBUtil.query(db.room, query.query, maybeCopy, signal);
    }
}
