// Stand-in for Room's DatabaseConfiguration.
package android.arch.b.b;

import android.content.Context;

/**
 * Keeps five settings only; Room's DatabaseConfiguration also carries migrations and callbacks.
 */
public class a_2 {
    public final android.arch.b.a.c.d a;
    public final Context b;
    public final String c;
    final boolean allowMainThreadQueries;
    final boolean requireMigration;

    a_2(Context context, String name, android.arch.b.a.c.d factory, boolean allowMainThreadQueries,
            boolean requireMigration) {
        this.a = factory;
        this.b = context;
        this.c = name;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.requireMigration = requireMigration;
    }
}
