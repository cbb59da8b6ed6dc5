// Stand-in for the support library's ViewPropertyAnimatorCompat, over the framework's View.animate().
package android.support.v4.view;

import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class ViewPropertyAnimatorCompat {
    private final ViewPropertyAnimator animator;

    ViewPropertyAnimatorCompat(ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    // setDuration
    public ViewPropertyAnimatorCompat a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    // setStartDelay
    public ViewPropertyAnimatorCompat b(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    // rotation
    public ViewPropertyAnimatorCompat c(float degrees) {
        animator.rotation(degrees);
        return this;
    }

    // withLayer
    public ViewPropertyAnimatorCompat d() {
        animator.withLayer();
        return this;
    }

    public ViewPropertyAnimatorCompat setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    // start
    public void c() {
        animator.start();
    }
}
