/*
 * Button that applies the shared condensed typeface in each of its three constructors, so it looks
 * the same whether built in code or inflated from XML. The font asset is loaded once by
 * CustomTextView.getFont and reused.
 */
package com.pelravel.lithiumuser.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the app's condensed font.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        setTypeface(CustomTextView.getFont(context));
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.getFont(context));
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(CustomTextView.getFont(context));
    }
}
