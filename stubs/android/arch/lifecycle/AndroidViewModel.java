// Stand-in for the lifecycle library's AndroidViewModel.
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    /**
     * The application is ignored here, while the library keeps it for getApplication().
     */
    public AndroidViewModel(Application application) {
    }
}
