// Stand-in for the lifecycle library's ViewModelProviders.
package android.arch.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {
    private static final Map<LifecycleOwner, Map<Class<?>, ViewModel>> stores = new WeakHashMap<>();

    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(activity.getApplication(), ViewModelProvider.storeOf(activity, stores));
    }

    public static ViewModelProvider of(Fragment fragment) {
        // A detached fragment gives a NullPointerException here; the library throws
        // IllegalStateException for it.
        return new ViewModelProvider(fragment.getActivity().getApplication(), ViewModelProvider.storeOf(fragment, stores));
    }
}
