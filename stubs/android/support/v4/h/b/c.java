// Stand-in for the support library's FastOutSlowInInterpolator under its short name.
package android.support.v4.h.b;

import android.view.animation.PathInterpolator;

// The cubic-bezier curve (0.4, 0) (0.2, 1).
public class c extends PathInterpolator {
    public c() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
