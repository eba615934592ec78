// Room's EntityInsertionAdapter under the mangled name that the generated DAO copies (app/data)
// extend: c() is createQuery, e() bind, a() acquire, d() release, f() insert; the work is done by a
// real androidx.room.EntityInsertionAdapter.
package app.home.actions;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import h1.f_2;

public abstract class g_2 {
    private final EntityInsertionAdapter<Object> adapter;

    public g_2(v_2 db) {
        adapter = new EntityInsertionAdapter<Object>(db.room) {
            @Override
            protected String createQuery() {
                return c();
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object entity) {
                e(new f_2(stmt), entity);
            }
        };
    }

    public abstract String c();

    public abstract void e(f_2 stmt, Object entity);

    public f_2 a() {
        return new f_2(adapter.acquire());
    }

    public void d(f_2 stmt) {
        adapter.release(stmt.statement);
    }

    public void f(Object entity) {
        adapter.insert(entity);
    }
}
