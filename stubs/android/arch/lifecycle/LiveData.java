// Stand-in for the lifecycle library's LiveData: values reach observers on the main thread while
// their owner is at least STARTED; a new registration gets the current value.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<T>, Registration> registrations = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int activeCount;
    private int version = -1;
    private T value;

    private class Registration implements Lifecycle.Listener {
        final LifecycleOwner owner;
        final Observer<T> observer;
        boolean active;
        int lastVersion = -1;

        Registration(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(Lifecycle.State state) {
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            setActive(state.isAtLeast(Lifecycle.State.STARTED));
        }

        void setActive(boolean nowActive) {
            if (active == nowActive) return;
            active = nowActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) onActive();
            if (!active && activeCount == 0) onInactive();
            if (active) deliver(this);
        }
    }

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        // A repeat observer is ignored even under another owner; LiveData throws
        // IllegalArgumentException when the same observer comes with a different lifecycle.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED || registrations.containsKey(observer)) return;
        Registration registration = new Registration(owner, observer);
        registrations.put(observer, registration);
        lifecycle.addObserver(registration);
        registration.onStateChanged(lifecycle.getCurrentState());
    }

    public void a(LifecycleOwner owner, Observer<T> observer) {
        observe(owner, observer);
    }

    public void removeObserver(Observer<T> observer) {
        Registration registration = registrations.remove(observer);
        if (registration == null) return;
        registration.owner.getLifecycle().removeObserver(registration);
        registration.setActive(false);
    }

    public void a(Observer<T> observer) {
        removeObserver(observer);
    }

    protected void setValue(T newValue) {
        // There is no main-thread check here; LiveData's setValue throws when called off the main
        // thread.
        value = newValue;
        version++;
        for (Registration registration : new ArrayList<>(registrations.values())) {
            if (registration.active) deliver(registration);
        }
    }

    protected void postValue(final T newValue) {
        // Each call posts its own task, so every value is delivered; LiveData keeps only the
        // latest pending value and posts it once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setValue(newValue);
            }
        });
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    private void deliver(Registration registration) {
        if (registration.lastVersion >= version) return;
        registration.lastVersion = version;
        registration.observer.onChanged(value);
    }
}
