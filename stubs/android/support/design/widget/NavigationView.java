// Stand-in for the design library's NavigationView.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// The header is inflated from app:headerLayout; the menu (app:menu) is a real Menu shown as one
// clickable row per visible item (submenu items under their submenu's title, checked items bold);
// a row click goes to the item-selected listener.
public class NavigationView extends LinearLayout {
    private final List<View> headers = new ArrayList<>();
    private final LinearLayout rows;
    private final Menu menu;
    private OnNavigationItemSelectedListener selectedListener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        int headerLayout = appAttribute(context, attrs, "headerLayout");
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, this, false);
            headers.add(header);
            addView(header);
        }
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = appAttribute(context, attrs, "menu");
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);
        showMenu();
    }

    // Reads a reference attribute declared by the app (its R is not visible here).
    private static int appAttribute(Context context, AttributeSet attrs, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attr == 0) return 0;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int value = a.getResourceId(0, 0);
        a.recycle();
        return value;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        selectedListener = listener;
    }

    // getHeaderView
    public View c(int index) {
        // An index with no header throws IndexOutOfBoundsException here, while the library's
        // getHeaderView gives null.
        return headers.get(index);
    }

    // Rebuilt after every click, so checked (bold) and visible states follow the menu items.
    private void showMenu() {
        rows.removeAllViews();
        addRows(menu);
    }

    private void addRows(Menu items) {
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding * 2);
            rows.addView(row);
            if (item.hasSubMenu()) {
                addRows(item.getSubMenu());
                continue;
            }
            row.setTypeface(null, item.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's boolean result is ignored and the item is not checked, while
                    // the library checks a checkable item when the listener returns true. The bold
                    // row therefore changes only if the listener checks the item itself.
                    if (selectedListener != null) selectedListener.onNavigationItemSelected(item);
                    showMenu();
                }
            });
        }
    }
}
