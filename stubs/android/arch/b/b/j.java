// Stand-in for Room's SharedSQLiteStatement: one compiled statement reused while free, a fresh one
// while it is in use.
package android.arch.b.b;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class j {
    private final f mRoomDb;
    private final AtomicBoolean mSharedInUse = new AtomicBoolean(false);
    private volatile android.arch.b.a.f mSharedStmt;

    public j(f database) {
        mRoomDb = database;
    }

    /** createQuery */
    public abstract String a();

    /** acquire */
    public android.arch.b.a.f c() {
        if (!mSharedInUse.compareAndSet(false, true)) return mRoomDb.a(a());
        if (mSharedStmt == null) mSharedStmt = mRoomDb.a(a());
        return mSharedStmt;
    }

    /** release */
    public void a(android.arch.b.a.f statement) {
        if (statement == mSharedStmt) mSharedInUse.set(false);
    }
}
