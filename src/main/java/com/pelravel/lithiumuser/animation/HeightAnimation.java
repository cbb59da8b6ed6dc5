/*
 * Grows or shrinks a view's height by rewriting its layout params each frame: applyTransformation
 * interpolates linearly from startHeight to endHeight, and willChangeBounds returning true marks
 * the view's bounds as changing.
 */
package com.pelravel.lithiumuser.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {

    private View view;
    private int startHeight;
    private int endHeight;


    public HeightAnimation(View view, int startHeight, int endHeight) {
        this.view = view;
        this.startHeight = startHeight;
        this.endHeight = endHeight;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Skips the frame once the laid-out height already equals endHeight. Example: start 100,
        // end 300 at interpolatedTime 0.5 gives 100 + 200 × 0.5 = 200; the int cast truncates any
        // fraction.
        if (view.getHeight() != endHeight) {
            int differenceEndStart = endHeight - startHeight;
            int scaleHeight = (int) (startHeight + (differenceEndStart) * interpolatedTime);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = scaleHeight;
            view.requestLayout();
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
