// SQLite's SupportSQLiteStatement under the mangled name that the generated DAO copies (app/data)
// use: y bindLong, q bindNull, j bindString, G executeInsert, m executeUpdateDelete.
package h1;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class f_2 {
    public final SupportSQLiteStatement statement;

    public f_2(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public void y(int index, long value) {
        statement.bindLong(index, value);
    }

    public void q(int index) {
        statement.bindNull(index);
    }

    public void j(int index, String value) {
        statement.bindString(index, value);
    }

    public long G() {
        return statement.executeInsert();
    }

    public int m() {
        return statement.executeUpdateDelete();
    }
}
