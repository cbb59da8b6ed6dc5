// Stand-in for the support library's SwipeRefreshLayout.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

// A FrameLayout in which a downward drag released more than 64dp below where it started, while
// the content is at its top, starts a refresh; a spinner in the scheme colour shows meanwhile.
public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private ProgressBar spinner;
    private int[] schemeColors;
    private boolean refreshing;
    private boolean dragFromTop;
    private float downY;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorSchemeColors(int... colors) {
        schemeColors = colors;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            if (schemeColors != null && schemeColors.length > 0) {
                // Only the first scheme colour tints this spinner, unlike the support class, which
                // cycles through all of them.
                spinner.setIndeterminateTintList(ColorStateList.valueOf(schemeColors[0]));
            }
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (spinner != null) spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    // isRefreshing
    public boolean b() {
        return refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            dragFromTop = content == null || !content.canScrollVertically(-1);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && dragFromTop && !refreshing
                && event.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
            if (refreshListener != null) refreshListener.onRefresh();
        }
        // A drag that no child takes stays with this layout, so its release still arrives here.
        return super.dispatchTouchEvent(event) || dragFromTop;
    }
}
