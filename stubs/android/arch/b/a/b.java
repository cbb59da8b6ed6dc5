// Stand-in for SupportSQLite's SupportSQLiteDatabase (over the framework SQLiteDatabase). Writes
// are noted per table and reported to the write listener once no transaction is open.
package android.arch.b.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b {
    private static final Pattern WRITE = Pattern.compile(
            "^\\s*(?:INSERT(?:\\s+OR\\s+\\w+)?\\s+INTO|REPLACE\\s+INTO|UPDATE(?:\\s+OR\\s+\\w+)?|DELETE\\s+FROM)\\s+[`\"\\[]?(\\w+)",
            Pattern.CASE_INSENSITIVE);

    final SQLiteDatabase db;
    private final ThreadLocal<Set<String>> pending = new ThreadLocal<Set<String>>() {
        @Override
        protected Set<String> initialValue() {
            return new HashSet<>();
        }
    };
    private volatile Consumer<Set<String>> writeListener;

    b(SQLiteDatabase db) {
        this.db = db;
    }

    /** execSQL (schema statements) */
    public void c(String sql) {
        db.execSQL(sql);
    }

    public f compileStatement(String sql) {
        return new f(this, db.compileStatement(sql), sql);
    }

    /** Runs a query, binding each argument with its own type (null, Long, Double or String). */
    public Cursor query(String sql, final Object[] args) {
        // Arguments other than null, Long and Double are cast to String, so an Integer, Float,
        // Boolean or byte array fails here, and a null args array throws. SupportSQLite's
        // query(String, Object[]) binds those types and accepts null arguments.
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg == null) query.bindNull(i + 1);
                else if (arg instanceof Long) query.bindLong(i + 1, (Long) arg);
                else if (arg instanceof Double) query.bindDouble(i + 1, (Double) arg);
                else query.bindString(i + 1, (String) arg);
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
        if (!db.inTransaction()) flushWrites();
    }

    public void setWriteListener(Consumer<Set<String>> listener) {
        writeListener = listener;
    }

    void noteWrite(String sql) {
        Matcher m = WRITE.matcher(sql);
        if (!m.find()) return;
        pending.get().add(m.group(1).toLowerCase(Locale.US));
        if (!db.inTransaction()) flushWrites();
    }

    private void flushWrites() {
        Set<String> tables = pending.get();
        if (tables.isEmpty()) return;
        Set<String> written = new HashSet<>(tables);
        tables.clear();
        Consumer<Set<String>> listener = writeListener;
        if (listener != null) listener.accept(written);
    }
}
