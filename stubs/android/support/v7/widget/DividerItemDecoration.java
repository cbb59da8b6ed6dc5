// Stand-in for the support library's DividerItemDecoration: the theme's list divider between items.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        // The orientation is ignored, unlike the support class.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }
}
