// Stand-in for SupportSQLite's SupportSQLiteOpenHelper (over the framework SQLiteOpenHelper), with
// its Callback (a), Configuration (b, built by b.a) and Factory (d).
package android.arch.b.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class c {
    private final SQLiteOpenHelper helper;
    private android.arch.b.a.b wrapped;

    public c(final b config) {
        final a callback = config.callback;
        helper = new SQLiteOpenHelper(config.context, config.name, null, callback.version) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                callback.onConfigure(wrap(db));
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A downgrade goes to the callback's onUpgrade, unlike SupportSQLite, whose
                // Callback.onDowngrade throws SQLiteException by default.
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    public android.arch.b.a.b getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    private synchronized android.arch.b.a.b wrap(SQLiteDatabase db) {
        if (wrapped == null || wrapped.db != db) wrapped = new android.arch.b.a.b(db);
        return wrapped;
    }

    public abstract static class a {
        final int version;

        public a(int version) {
            this.version = version;
        }

        public void onConfigure(android.arch.b.a.b db) {
        }

        public abstract void onCreate(android.arch.b.a.b db);

        public abstract void onUpgrade(android.arch.b.a.b db, int oldVersion, int newVersion);

        public void onOpen(android.arch.b.a.b db) {
        }
    }

    public static class b {
        final Context context;
        final String name;
        final c.a callback;

        b(Context context, String name, c.a callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static a a(Context context) {
            return new a(context);
        }

        public static class a {
            private final Context context;
            private String name;
            private c.a callback;

            a(Context context) {
                this.context = context;
            }

            public a a(String name) {
                this.name = name;
                return this;
            }

            public a a(c.a callback) {
                this.callback = callback;
                return this;
            }

            public b a() {
                // Builds even with a null context or callback, unlike SupportSQLite's
                // Configuration.Builder.build, which throws IllegalArgumentException.
                return new b(context, name, callback);
            }
        }
    }

    public interface d {
        c a(b configuration);
    }
}
