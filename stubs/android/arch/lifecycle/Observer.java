// Stand-in for the lifecycle library's Observer.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
