// Stand-in for Room's EntityInsertionAdapter.
package android.arch.b.b;

public abstract class c<T> extends j {
    public c(f database) {
        super(database);
    }

    /** bind */
    public abstract void a(android.arch.b.a.f statement, T entity);

    /** insert */
    public final void a(T entity) {
        b(entity);
    }

    /** insert(Iterable) */
    public final void a(Iterable<? extends T> entities) {
        final android.arch.b.a.f statement = c();
        try {
            for (T entity : entities) {
                a(statement, entity);
                statement.executeInsert();
            }
        } finally {
            a(statement);
        }
    }

    /** insertAndReturnId */
    public final long b(T entity) {
        final android.arch.b.a.f statement = c();
        try {
            a(statement, entity);
            return statement.executeInsert();
        } finally {
            a(statement);
        }
    }
}
