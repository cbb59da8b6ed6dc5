// Stand-in for the lifecycle library's ViewModelProvider: one instance per owner and class, cleared
// when the owner is destroyed.
package android.arch.lifecycle;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class ViewModelProvider {
    private final Application application;
    private final Map<Class<?>, ViewModel> store;

    ViewModelProvider(Application application, Map<Class<?>, ViewModel> store) {
        this.application = application;
        this.store = store;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = store.get(modelClass);
        if (model == null) {
            try {
                model = AndroidViewModel.class.isAssignableFrom(modelClass)
                        ? modelClass.getConstructor(Application.class).newInstance(application)
                        : modelClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.put(modelClass, model);
        }
        return modelClass.cast(model);
    }

    static Map<Class<?>, ViewModel> storeOf(LifecycleOwner owner, Map<LifecycleOwner, Map<Class<?>, ViewModel>> stores) {
        Map<Class<?>, ViewModel> store = stores.get(owner);
        if (store == null) {
            final Map<Class<?>, ViewModel> created = new HashMap<>();
            store = created;
            stores.put(owner, created);
            owner.getLifecycle().addObserver(new Lifecycle.Listener() {
                @Override
                public void onStateChanged(Lifecycle.State state) {
                    // Models are cleared on every DESTROYED, rotation included; the library keeps
                    // them across configuration changes.
                    if (state != Lifecycle.State.DESTROYED) return;
                    for (ViewModel model : created.values()) model.onCleared();
                    created.clear();
                }
            });
        }
        return store;
    }
}
