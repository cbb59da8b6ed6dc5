// Stand-in for the support library's Fragment.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// A lifecycle owner whose callbacks its FragmentManager drives as the host activity moves; its
// view is placed in the container the manager finds.
public class Fragment implements LifecycleOwner {
    private final Lifecycle lifecycle = new Lifecycle();
    private Bundle arguments;
    FragmentActivity hostActivity;
    View createdView;
    int containerId;
    String fragmentTag;
    boolean removing;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public FragmentActivity getActivity() {
        return hostActivity;
    }

    public Context getContext() {
        return hostActivity;
    }

    public final String getString(int resId) {
        // If the fragment is not attached, hostActivity is null and this throws
        // NullPointerException, where the library throws IllegalStateException.
        return hostActivity.getString(resId);
    }

    public boolean isAdded() {
        return hostActivity != null && !removing;
    }

    // Added, and its view attached to the window and VISIBLE, like the library's.
    public boolean isVisible() {
        return isAdded() && createdView != null && createdView.getWindowToken() != null
                && createdView.getVisibility() == View.VISIBLE;
    }

    // Nothing here detaches a fragment (there is no detach operation); a removed one is removing.
    public boolean isDetached() {
        return false;
    }

    public boolean isRemoving() {
        return removing;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        // If the fragment is not attached, this throws NullPointerException, where the library
        // throws IllegalStateException.
        hostActivity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void startActivity(Intent intent) {
        hostActivity.startActivity(intent);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // One step towards target: attach+create+view, start, resume going up; pause, stop, destroy going down.
    void stepTowards(Lifecycle.State target, FragmentActivity host, ViewGroup container) {
        Lifecycle.State state = lifecycle.getCurrentState();
        if (state == Lifecycle.State.INITIALIZED) {
            hostActivity = host;
            onAttach(host);
            // onCreate, onCreateView and onViewCreated always get a null Bundle here, even when
            // the activity is being re-created, where the library would pass the saved state.
            onCreate(null);
            createdView = onCreateView(host.getLayoutInflater(), container, null);
            if (createdView != null && container != null) container.addView(createdView);
            if (createdView != null) onViewCreated(createdView, null);
            lifecycle.setCurrentState(Lifecycle.State.CREATED);
        } else if (state == Lifecycle.State.CREATED && target.isAtLeast(Lifecycle.State.STARTED)) {
            onStart();
            lifecycle.setCurrentState(Lifecycle.State.STARTED);
        } else if (state == Lifecycle.State.STARTED && target == Lifecycle.State.RESUMED) {
            onResume();
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        } else if (state == Lifecycle.State.RESUMED) {
            lifecycle.setCurrentState(Lifecycle.State.STARTED);
            onPause();
        } else if (state == Lifecycle.State.STARTED) {
            lifecycle.setCurrentState(Lifecycle.State.CREATED);
            onStop();
        } else if (state == Lifecycle.State.CREATED) {
            if (createdView != null && createdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) createdView.getParent()).removeView(createdView);
            }
            lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
            onDestroy();
            hostActivity = null;
        }
    }
}
