// Stand-in for Room's EntityDeletionOrUpdateAdapter.
package android.arch.b.b;

public abstract class b_2<T> extends j {
    public b_2(f database) {
        super(database);
    }

    /** bind */
    public abstract void a(android.arch.b.a.f statement, T entity);

    /** handle: the number of rows changed */
    public final int a(T entity) {
        final android.arch.b.a.f statement = c();
        try {
            a(statement, entity);
            return statement.a();
        } finally {
            a(statement);
        }
    }
}
