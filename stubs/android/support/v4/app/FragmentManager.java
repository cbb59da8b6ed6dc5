// Stand-in for the support library's FragmentManager.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// Keeps the host's added fragments, runs committed transactions on the main looper and moves
// every fragment along with its host's state.
public class FragmentManager {
    private final FragmentActivity host;
    private final List<Fragment> added = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Set when the host saves its state, cleared when it starts or resumes again.
    boolean stateSaved;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public FragmentTransaction a() {
        return beginTransaction();
    }

    /**
     * Only added fragments are searched here; the library also looks through active ones that are
     * not added.
     */
    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).fragmentTag)) return added.get(i);
        }
        return null;
    }

    // The last added fragment whose container has this id.
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) return added.get(i);
        }
        return null;
    }

    // A commit runs as one message on the main looper, like the library's commit().
    void post(Runnable transaction) {
        mainHandler.post(transaction);
    }

    void add(int containerId, Fragment fragment, String tag) {
        if (host.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        fragment.containerId = containerId;
        fragment.fragmentTag = tag;
        added.add(fragment);
        move(fragment, host.getLifecycle().getCurrentState());
    }

    void replace(int containerId, Fragment fragment, String tag) {
        for (Fragment old : new ArrayList<>(added)) {
            if (old.containerId == containerId) {
                added.remove(old);
                old.removing = true;
                move(old, Lifecycle.State.DESTROYED);
            }
        }
        add(containerId, fragment, tag);
    }

    void dispatch(Lifecycle.State state) {
        for (Fragment fragment : new ArrayList<>(added)) move(fragment, state);
    }

    private void move(Fragment fragment, Lifecycle.State target) {
        Lifecycle.State state = fragment.getLifecycle().getCurrentState();
        if (state == Lifecycle.State.INITIALIZED && !target.isAtLeast(Lifecycle.State.CREATED)) return;
        ViewGroup container = null;
        if (state == Lifecycle.State.INITIALIZED && fragment.containerId != 0) {
            View found = host.findViewById(fragment.containerId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(fragment.containerId) + " for fragment " + fragment);
            }
            container = (ViewGroup) found;
        }
        while (state != target && state != Lifecycle.State.DESTROYED) {
            fragment.stepTowards(target, host, container);
            state = fragment.getLifecycle().getCurrentState();
        }
    }
}
