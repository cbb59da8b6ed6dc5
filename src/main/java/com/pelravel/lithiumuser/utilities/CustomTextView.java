package com.pelravel.lithiumuser.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's condensed font. The font is read from the assets once and shared with
 * CustomTextViewWhite and CustomButton.
 */
public class CustomTextView extends TextView {
    private static Typeface font;

    public CustomTextView(Context context) {
        super(context);
        setTypeface(getFont(context));
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getFont(context));
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getFont(context));
    }

    static Typeface getFont(Context context) {
        // Created on the first call and reused by every later view, so the asset is read once per
        // process. Any context works, since only its assets are used.
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/robotocondensedregular.ttf");
        }
        return font;
    }
}
