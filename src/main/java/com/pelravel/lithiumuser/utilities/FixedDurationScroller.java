/*
 * Scroller that ignores every requested scroll duration and always uses the one fixed at
 * construction, with the given interpolator shaping the motion.
 */
package com.pelravel.lithiumuser.utilities;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    /**
     * In milliseconds, like other Scroller durations. Set once and used for every scroll.
     */
    private int duration;

    public FixedDurationScroller(Context mContext, Interpolator myInterpolator,int myDuration) {
        super(mContext, myInterpolator);
         duration=myDuration;
    }

    // Ignores the requested duration and always scrolls with the fixed one.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
