// Stand-in for SupportSQLite's SupportSQLiteStatement (over the framework SQLiteStatement).
package android.arch.b.a;

import android.database.sqlite.SQLiteStatement;

public class f {
    private final b owner;
    private final SQLiteStatement statement;
    private final String sql;

    f(b owner, SQLiteStatement statement, String sql) {
        this.owner = owner;
        this.statement = statement;
        this.sql = sql;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    /** executeUpdateDelete: the number of rows changed. */
    public int a() {
        int changed = statement.executeUpdateDelete();
        // Only this stub reports changed rows to the database's write listener;
        // SupportSQLiteStatement has no such hook.
        if (changed > 0) owner.noteWrite(sql);
        return changed;
    }

    public long executeInsert() {
        long rowId = statement.executeInsert();
        if (rowId != -1) owner.noteWrite(sql);
        return rowId;
    }
}
