// Stand-in for Room's RoomOpenHelper: creates, upgrades (destructively, no migrations) and opens
// the database through the generated delegate, checking the identity hash and the schema.
package android.arch.b.b;

import android.database.Cursor;

public class h extends android.arch.b.a.c.a {
    private final a_2 mConfiguration;
    private final a mDelegate;
    private final String mIdentityHash;

    public h(a_2 configuration, a delegate, String identityHash) {
        super(delegate.mVersion);
        mConfiguration = configuration;
        mDelegate = delegate;
        mIdentityHash = identityHash;
    }

    @Override
    public void onCreate(android.arch.b.a.b db) {
        mDelegate.b(db);
        mDelegate.d(db);
    }

    @Override
    public void onUpgrade(android.arch.b.a.b db, int oldVersion, int newVersion) {
        // Registered migrations are never consulted: Room first runs migrations covering
        // oldVersion to newVersion and throws or drops the tables only when none fit, whereas here
        // a required migration always throws.
        if (mConfiguration.requireMigration) {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                    + " is necessary; none is provided.");
        }
        mDelegate.a(db);
        mDelegate.b(db);
    }

    @Override
    public void onOpen(android.arch.b.a.b db) {
        String identityHash = null;
        Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1", new Object[0]);
        try {
            if (cursor.moveToFirst()) identityHash = cursor.getString(0);
        } finally {
            cursor.close();
        }
        if (!mIdentityHash.equals(identityHash)) {
            throw new IllegalStateException("Room cannot verify the data integrity: the schema changed"
                    + " without a version change (found hash " + identityHash + ").");
        }
        mDelegate.e(db);
        mDelegate.c(db);
    }

    /** RoomOpenHelper.Delegate */
    public abstract static class a {
        final int mVersion;

        public a(int version) {
            mVersion = version;
        }

        public abstract void a(android.arch.b.a.b db);

        public abstract void b(android.arch.b.a.b db);

        public abstract void c(android.arch.b.a.b db);

        protected abstract void d(android.arch.b.a.b db);

        protected abstract void e(android.arch.b.a.b db);
    }
}
