// Stand-in for the design library's FloatingActionButton: an ImageButton that shows and hides.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // show
    public void a() {
        // Shown and hidden at once, without the library's animation.
        setVisibility(VISIBLE);
    }

    // hide
    public void b() {
        setVisibility(GONE);
    }
}
