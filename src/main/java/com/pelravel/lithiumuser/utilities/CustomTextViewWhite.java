/*
 * TextView that sets the shared condensed typeface and white text in every constructor.
 */
package com.pelravel.lithiumuser.utilities;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's condensed font with white text.
 */
public class CustomTextViewWhite extends TextView {

    public CustomTextViewWhite(Context context) {
        super(context);
        init(context);
    }

    public CustomTextViewWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextViewWhite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the superclass constructor has applied the XML attributes, so it overrides any
     * textColor or typeface given in the layout.
     */
    private void init(Context context) {
        setTypeface(CustomTextView.getFont(context));
        setTextColor(Color.WHITE);
    }
}
