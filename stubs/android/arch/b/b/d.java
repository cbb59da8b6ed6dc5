// Stand-in for Room's InvalidationTracker: observers (held weakly) hear of each committed write to
// one of their tables.
package android.arch.b.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class d {
    private final Set<String> mTables = new HashSet<>();
    private final Map<d.b, Boolean> mObservers = Collections.synchronizedMap(new WeakHashMap<d.b, Boolean>());

    public d(f database, String... tableNames) {
        for (String table : tableNames) mTables.add(table.toLowerCase(Locale.US));
    }

    void a(android.arch.b.a.b db) {
        db.setWriteListener(this::notifyWritten);
    }

    /** addWeakObserver */
    public void b(d.b observer) {
        mObservers.put(observer, Boolean.TRUE);
    }

    private void notifyWritten(Set<String> written) {
        List<d.b> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers.keySet());
        }
        for (d.b observer : observers) {
            Set<String> hit = new HashSet<>();
            for (String table : observer.mObserved) {
                String key = table.toLowerCase(Locale.US);
                // A table the tracker does not know is skipped silently here; Room's addObserver
                // throws IllegalArgumentException for such a name instead.
                if (mTables.contains(key) && written.contains(key)) hit.add(table);
            }
            if (!hit.isEmpty()) observer.a(hit);
        }
    }

    /** InvalidationTracker.Observer */
    public abstract static class b {
        final String[] mObserved;

        public b(String firstTable, String... rest) {
            mObserved = new String[rest.length + 1];
            mObserved[0] = firstTable;
            System.arraycopy(rest, 0, mObserved, 1, rest.length);
        }

        public abstract void a(Set<String> tables);
    }
}
