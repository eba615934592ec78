// Room's SharedSQLiteStatement under the mangled name that the generated DAO copies (app/data)
// extend: c() is createQuery, a() acquire, d() release; backed by a real SharedSQLiteStatement.
package app.home.actions;

import androidx.room.SharedSQLiteStatement;

import h1.f_2;

public abstract class z_2 {
    private final SharedSQLiteStatement statement;

    public z_2(v_2 db) {
        statement = new SharedSQLiteStatement(db.room) {
            @Override
            protected String createQuery() {
                return c();
            }
        };
    }

    public abstract String c();

    public f_2 a() {
        return new f_2(statement.acquire());
    }

    public void d(f_2 stmt) {
        statement.release(stmt.statement);
    }
}
