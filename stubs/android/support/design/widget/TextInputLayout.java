// Stand-in for the design library's TextInputLayout.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

// A vertical LinearLayout around the field; while errors are enabled, the error text shows in a
// TextView below it.
public class TextInputLayout extends LinearLayout {
    private TextView errorView;
    private CharSequence error;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    // A non-empty error turns errors on; null or empty hides the text.
    public void setError(CharSequence error) {
        this.error = error;
        if (!TextUtils.isEmpty(error)) setErrorEnabled(true);
        if (errorView != null) {
            errorView.setText(error);
            errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
        }
    }

    public void setErrorEnabled(boolean enabled) {
        if (enabled && errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.RED);
            errorView.setText(error);
            errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
            addView(errorView);
        } else if (!enabled && errorView != null) {
            removeView(errorView);
            errorView = null;
            error = null;
        }
    }
}
