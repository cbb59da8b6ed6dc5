// Stand-in for the support library's ViewPager under its short name, with its PageTransformer (g).
package android.support.v4.h;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class u extends ViewPager {
    public interface g {
        // transformPage(page, position): position is the page's offset from the current page
        void a(View page, float position);
    }

    public u(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
