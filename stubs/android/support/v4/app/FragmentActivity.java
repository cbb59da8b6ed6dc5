// Stand-in for the support library's FragmentActivity.
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.util.SparseArray;

// A lifecycle owner that moves its own and its fragments' states with its callbacks, and routes
// fragments' permission requests back to them.
public class FragmentActivity extends Activity implements LifecycleOwner {
    private final Lifecycle lifecycle = new Lifecycle();
    private final FragmentManager supportFragments = new FragmentManager(this);
    private final SparseArray<Fragment> permissionRequesters = new SparseArray<>();
    private int lastRequester;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public FragmentManager getSupportFragmentManager() {
        return supportFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveTo(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        supportFragments.stateSaved = false;
        moveTo(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        supportFragments.stateSaved = false;
        moveTo(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        moveTo(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        moveTo(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        supportFragments.stateSaved = true;
    }

    @Override
    protected void onDestroy() {
        moveTo(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    // Up: the activity first, then its fragments; down: the fragments first.
    private void moveTo(Lifecycle.State state) {
        if (state.isAtLeast(lifecycle.getCurrentState())) {
            lifecycle.setCurrentState(state);
            supportFragments.dispatch(state);
        } else {
            supportFragments.dispatch(state);
            lifecycle.setCurrentState(state);
        }
    }

    // The fragment's slot goes in the upper 16 bits of the request code, its own code in the lower.
    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        // Slots cycle from 1 to 0x7fff and then wrap back to 1, because 0x7fff % 0x7fff + 1 = 1.
        // Slot 0 is never used, so a code whose upper bits are 0 is not treated as a fragment's.
        lastRequester = lastRequester % 0x7fff + 1;
        permissionRequesters.put(lastRequester, fragment);
        // Bits of requestCode above the low 16 are masked off silently, where the library throws
        // IllegalArgumentException. For example, slot 1 with code 5 gives 0x10005.
        requestPermissions(permissions, (lastRequester << 16) | (requestCode & 0xffff));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = permissionRequesters.get(requestCode >>> 16);
        if (fragment == null) return;
        permissionRequesters.remove(requestCode >>> 16);
        if (fragment.hostActivity == this) {
            fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        }
    }
}
