package com.bririrex.app.ui.widget.swipemenulstview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list row: the adapter's view, with the row's swipe menu laid out just beyond its right edge.
 * Swiping scrolls the row left by up to the menu's width, which shows the menu.
 */
class SwipeMenuLayout extends ViewGroup {
    private View contentView;
    private final LinearLayout menuView;
    final SwipeMenu menu;
    private final int menuWidth;
    int position;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, SwipeMenuListView listView) {
        super(context);
        this.contentView = contentView;
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // the icon with the item's word under it
            TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            itemView.setText(item.getTitle());
            itemView.setBackgroundDrawable(item.getBackground());
            itemView.setOnClickListener(new MenuItemClickListener(listView, this, i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            menuView.addView(itemView, params);
            width += item.getWidth();
        }
        menuWidth = width;
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    /**
     * Puts a view the adapter built anew in place of the old one.
     */
    void setContentView(View view) {
        if (view != contentView) {
            removeView(contentView);
            contentView = view;
            addView(contentView, 0);
        }
    }

    int getMenuWidth() {
        return menuWidth;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Shows the given width of the menu, between none and all of it.
     */
    void setOpenWidth(int width) {
        scrollTo(Math.max(0, Math.min(width, menuWidth)), 0);
    }

    void openMenu() {
        setOpenWidth(menuWidth);
    }

    void closeMenu() {
        setOpenWidth(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.measure(widthMeasureSpec, childHeightSpec);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuWidth, height);
    }
}
