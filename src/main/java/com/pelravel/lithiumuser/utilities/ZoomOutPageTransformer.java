package com.pelravel.lithiumuser.utilities;

import android.support.v4.h.u;
import android.view.View;

/**
 * Page transformer in which the current and left pages stay static and the page to the right
 * fades, shrinks and stays in place.
 */
public class ZoomOutPageTransformer implements u.g {
    @Override
    public void a(View view, float position) {
        // position is the page offset in page widths: 0 is centred, -1 is one page to the left and
        // 1 is one page to the right.
        int pageWidth = view.getWidth();
        if (position < -1f)
        { // [-Infinity,-1)
            view.setAlpha(0);
        }
        else if (position <= 0f)
        { // [-1,0]
            view.setAlpha(1);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
        else if (position <= 1) { // (0,1]
                // Fade the page out as it moves right.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between 0.75 and 1)
                float scaleFactor = 0.75f + (1 - Math.abs(position)) * (1 - 0.75f);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

        }else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
