// Stand-in for the lifecycle library's ViewModel.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
