/*
 * Keeps one process-wide AppDatabase, created lazily from the application context under
 * double-checked locking on the class, and declares accessors for the trip, user profile and app
 * feature DAOs.
 */
package com.pelravel.lithiumuser.dbutilities;

import android.content.Context;

public abstract class AppDatabase extends android.arch.b.b.f {
    /**
     * volatile so threads that skip the lock still see a fully built instance.
     */
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null)
            synchronized (AppDatabase.class) {
                if (instance == null)
                    instance = android.arch.b.b.e.a(context.getApplicationContext(), AppDatabase.class, "dd")
                            .b()
                            .a()
                            .c();
            }
        return instance;
    }

    public abstract TripDetailsDao tripDao();

    public abstract UserProfileDao userDao();

    public abstract AppFeatureDao appFeatureDao();
}
