// Stand-in for the support library's ViewPager.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.h.u;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

// Shows its adapter's pages stacked inside itself, the current one visible and the others hidden;
// page changes are immediate (no swipe paging).
public class ViewPager extends FrameLayout {
    // The page-scroll scroller, which the app replaces by reflection; pages here change without scrolling.
    private Scroller m;
    private final List<OnPageChangeListener> pageListeners = new ArrayList<>();
    private final SparseArray<Object> pages = new SparseArray<>();
    private PagerAdapter adapter;
    private u.g transformer;
    private int current;
    private int offscreenLimit = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        pages.clear();
        current = 0;
        populate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) return;
        current = item;
        populate();
        // Only onPageSelected is called here. onPageScrolled and onPageScrollStateChanged are
        // never called, because no scroll takes place.
        for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) listener.onPageSelected(item);
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, u.g transformer) {
        this.transformer = transformer;
        for (int i = 0; i < getChildCount(); i++) showPage(getChildAt(i));
    }

    // Creates the pages within the offscreen limit of the current one, in position order.
    private void populate() {
        if (adapter == null) return;
        int last = Math.min(adapter.getCount() - 1, current + offscreenLimit);
        for (int position = Math.max(0, current - offscreenLimit); position <= last; position++) {
            // Pages, once instantiated, stay in pages and in the pager even after they fall
            // outside the offscreen limit. The library instead destroys them through the adapter's
            // destroyItem.
            if (pages.get(position) == null) pages.put(position, adapter.instantiateItem(this, position));
        }
        for (int i = 0; i < getChildCount(); i++) showPage(getChildAt(i));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showPage(child);
    }

    private void showPage(View child) {
        if (adapter == null) return;
        for (int i = 0; i < pages.size(); i++) {
            if (adapter.isViewFromObject(child, pages.valueAt(i))) {
                int offset = pages.keyAt(i) - current;
                child.setVisibility(offset == 0 ? VISIBLE : GONE);
                // The transformer gets only whole offsets here, for example -1 for the page before
                // the current one and 2 for two pages after. The library passes fractional
                // positions as a swipe moves.
                if (transformer != null) transformer.a(child, offset);
                return;
            }
        }
    }
}
