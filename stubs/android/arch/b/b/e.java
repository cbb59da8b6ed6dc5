// Stand-in for Room's Room.databaseBuilder and RoomDatabase.Builder: build() makes the generated
// <Name>_Impl and initialises it.
package android.arch.b.b;

import android.content.Context;

public class e {
    public static <T extends f> a<T> a(Context context, Class<T> klass, String name) {
        return new a<>(context, klass, name);
    }

    public static class a<T extends f> {
        private final Context context;
        private final Class<T> klass;
        private final String name;
        private boolean allowMainThreadQueries;
        private boolean requireMigration = true;

        a(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** allowMainThreadQueries */
        public a<T> b() {
            allowMainThreadQueries = true;
            return this;
        }

        /** fallbackToDestructiveMigration */
        public a<T> a() {
            requireMigration = false;
            return this;
        }

        /** build */
        public T c() {
            T db;
            try {
                // The name is getName() plus _Impl, so a nested class Outer.Db gives
                // Outer$Db_Impl; Room builds Outer_Db_Impl for it.
                db = klass.cast(Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader())
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot find implementation for " + klass.getName(), e);
            }
            db.init(new a_2(context, name, android.arch.b.a.c::new, allowMainThreadQueries, requireMigration));
            return db;
        }
    }
}
