// Stand-in for the lifecycle library's Lifecycle (with LifecycleRegistry's state setter): the owner
// moves the state, listeners hear every change.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public interface Listener {
        void onStateChanged(State state);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private State state = State.INITIALIZED;

    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State newState) {
        if (state == newState) return;
        state = newState;
        for (Listener l : new ArrayList<>(listeners)) l.onStateChanged(newState);
        if (newState == State.DESTROYED) listeners.clear();
    }

    public void addObserver(Listener l) {
        // Adding does not replay the current state, whereas LifecycleRegistry brings a new
        // observer up to it straight away.
        listeners.add(l);
    }

    public void removeObserver(Listener l) {
        listeners.remove(l);
    }
}
