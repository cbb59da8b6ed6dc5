// Stand-in for Room's RoomSQLiteQuery: SQL with typed arguments bound by position.
package android.arch.b.b;

public class i {
    final String sql;
    final Object[] args;

    private i(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    /** acquire */
    public static i a(String sql, int argCount) {
        // There is no pool: Room's acquire reuses released instances, while this always builds a
        // new one.
        return new i(sql, argCount);
    }

    public void a(int index) {
        args[index - 1] = null;
    }

    public void a(int index, String value) {
        args[index - 1] = value;
    }

    public void a(int index, long value) {
        args[index - 1] = value;
    }

    /** release */
    public void b() {
        java.util.Arrays.fill(args, null);
    }
}
