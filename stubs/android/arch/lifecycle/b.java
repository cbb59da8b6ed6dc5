// Stand-in for the lifecycle library's ComputableLiveData: holds a LiveData whose first active
// observer starts a compute on a background thread; b() invalidates, and an active LiveData
// recomputes and posts the new value.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class b<T> {
    /**
     * Work runs on this class's own cached pool of daemon threads, not on the library's shared
     * disk IO executor.
     */
    private static final Executor sIoExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "computable-live-data");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mInvalid = new AtomicBoolean(true);
    private final AtomicBoolean mComputing = new AtomicBoolean(false);
    private volatile boolean mActive;

    private final LiveData<T> mLiveData = new LiveData<T>() {
        @Override
        protected void onActive() {
            mActive = true;
            sIoExecutor.execute(mRefreshRunnable);
        }

        @Override
        protected void onInactive() {
            mActive = false;
        }
    };

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            boolean computed;
            do {
                computed = false;
                if (mComputing.compareAndSet(false, true)) {
                    try {
                        T value = null;
                        while (mInvalid.compareAndSet(true, false)) {
                            computed = true;
                            value = c();
                        }
                        if (computed) mLiveData.postValue(value);
                    } finally {
                        mComputing.set(false);
                    }
                }
            } while (computed && mInvalid.get());
        }
    };

    private final Runnable mInvalidationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mInvalid.compareAndSet(false, true) && mActive) sIoExecutor.execute(mRefreshRunnable);
        }
    };

    public b() {
    }

    /** getLiveData */
    public LiveData<T> a() {
        return mLiveData;
    }

    /** invalidate: from any thread */
    public void b() {
        mMainHandler.post(mInvalidationRunnable);
    }

    /** compute: runs on a background thread */
    protected abstract T c();
}
