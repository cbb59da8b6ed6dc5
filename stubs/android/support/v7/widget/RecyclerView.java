// Stand-in for the support library's RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

// A vertical LinearLayout holding one bound holder view per adapter item (rebound when the
// adapter notifies), scrolled by dragging, with drag and idle reported to its scroll listeners.
public class RecyclerView extends LinearLayout {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<x> holders = new ArrayList<>();
    private final int touchSlop;
    private a adapter;
    private int scrollState;
    private float downY;
    private float lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static abstract class LayoutManager {
        private final int orientation;

        LayoutManager(int orientation) {
            this.orientation = orientation;
        }
    }

    public static abstract class ItemDecoration {
        Drawable divider;
    }

    // Adapter
    public static abstract class a {
        private RecyclerView attachedTo;

        // onCreateViewHolder
        public abstract x b(ViewGroup parent, int viewType);

        // onBindViewHolder
        public abstract void a(x holder, int position);

        // getItemCount
        public abstract int a();

        // notifyDataSetChanged
        public final void e() {
            if (attachedTo != null) attachedTo.bindAll();
        }
    }

    // ViewHolder
    public static abstract class x {
        private final View view;
        private int position = -1;

        public x(View itemView) {
            view = itemView;
        }

        // getAdapterPosition
        public final int e() {
            return position;
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    /**
     * In the support library the layout manager lays out and recycles the children, but this stub
     * only copies its orientation onto the LinearLayout.
     */
    public void setLayoutManager(LayoutManager layout) {
        setOrientation(layout.orientation);
    }

    /**
     * Unlike the library, which keeps and draws every added decoration, this stub only takes the
     * decoration's divider drawable, so each call replaces the previous divider.
     */
    public void addItemDecoration(ItemDecoration decor) {
        if (decor.divider == null) return;
        setDividerDrawable(decor.divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setAdapter(a adapter) {
        if (this.adapter != null) this.adapter.attachedTo = null;
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter == null) return;
        adapter.attachedTo = this;
        bindAll();
    }

    public a getAdapter() {
        return adapter;
    }

    // addOnScrollListener
    public void a(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    // One holder per item: extra holders go, missing ones are created, every one is bound again.
    private void bindAll() {
        // The library creates holders only for visible rows and recycles them as they scroll; here
        // every item keeps a bound view of its own.
        int count = adapter.a();
        while (holders.size() > count) removeView(holders.remove(holders.size() - 1).view);
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                x holder = adapter.b(this, 0);
                holders.add(holder);
                addView(holder.view);
            }
            holders.get(position).position = position;
            adapter.a(holders.get(position), position);
        }
    }

    // Children are measured at their full height; this view keeps the height its parent allows.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollY() > maxScroll()) scrollTo(0, maxScroll());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getHeight() + maxScroll();
    }

    private int maxScroll() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() - getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        return true;
    }

    private boolean trackDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState == 0 && Math.abs(event.getY() - downY) > touchSlop) setScrollState(1);
                if (scrollState == 1) {
                    scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + (int) (lastY - event.getY()))));
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The library moves to the settling state (2) after a fling, but this stub has no
                // fling and returns straight to idle.
                if (scrollState == 1) setScrollState(0);
                break;
        }
        return scrollState == 1;
    }

    // 1 = dragging, 0 = idle
    private void setScrollState(int state) {
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrollStateChanged(this, state);
    }
}
