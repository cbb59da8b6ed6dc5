// Stand-in for Room's RoomDatabase: the open helper, transactions, statements, queries and the
// invalidation tracker.
package android.arch.b.b;

import android.database.Cursor;
import android.os.Looper;

import java.util.List;

public abstract class f {
    protected volatile android.arch.b.a.b a_4;
    protected List<f.b> b_3;
    private final d mTracker;
    private android.arch.b.a.c mOpenHelper;
    private boolean mAllowMainThreadQueries;

    public f() {
        mTracker = c();
    }

    void init(a_2 configuration) {
        mOpenHelper = b(configuration);
        // Room's init also copies the configured callbacks into its callback list; this leaves b_3
        // unset.
        mAllowMainThreadQueries = configuration.allowMainThreadQueries;
    }

    protected abstract android.arch.b.a.c b(a_2 configuration);

    protected abstract d c();

    /** internalInitInvalidationTracker */
    protected void a(android.arch.b.a.b db) {
        mTracker.a(db);
    }

    public d i() {
        return mTracker;
    }

    public android.arch.b.a.f a(String sql) {
        assertNotMainThread();
        return mOpenHelper.getWritableDatabase().compileStatement(sql);
    }

    public Cursor a(i query) {
        assertNotMainThread();
        return mOpenHelper.getWritableDatabase().query(query.sql, query.args.clone());
    }

    public void f() {
        assertNotMainThread();
        mOpenHelper.getWritableDatabase().beginTransaction();
    }

    /**
     * Room also asks its invalidation tracker to refresh here once no transaction remains; this
     * does not.
     */
    public void g() {
        mOpenHelper.getWritableDatabase().endTransaction();
    }

    public void h() {
        mOpenHelper.getWritableDatabase().setTransactionSuccessful();
    }

    private void assertNotMainThread() {
        if (!mAllowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread.");
        }
    }

    /** RoomDatabase.Callback */
    public abstract static class b {
        public void a(android.arch.b.a.b db) {
        }

        public void b(android.arch.b.a.b db) {
        }
    }
}
