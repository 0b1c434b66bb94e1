/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager registers a page-change listener on
 * the pager and calls refresh. refresh rebuilds one tab per adapter page (an icon when the adapter
 * is a PositionMapper, else the page title) and marks the selected one. A tap on a tab goes to a
 * TabClickListener made with that tab's position. onDraw paints the indicator under
 * currentPosition, slid toward the next tab by positionOffset, and scrollToChild scrolls the strip
 * to a tab; refresh does nothing until setViewPager has been called.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签栏：与ViewPager联动，每页一个页签，当前页下方画指示线。
 * 适配器是PositionMapper时页签为图标，否则为页面标题。
 * 有中间页签时(centerTabFlag)，中间页签只有图标；canSelectCenterItem为false时点击它不切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds one child per page, in page order, so a child's index equals its page position;
     * refresh, onDraw and scrollToChild rely on this.
     */
    LinearLayout tabsContainer;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;
    OnTabSelectListener pageClickListener;
    /**
     * Registered with the pager in setViewPager and given this strip, so it can reach the strip's
     * fields.
     */
    private final TabPageChangeListener pageListener = new TabPageChangeListener(this);

    /**
     * Adapter page count as of the last refresh; while it is zero, onDraw and scrollToChild do
     * nothing.
     */
    int tabCount;
    int currentPosition = 0;
    /**
     * How far the indicator slides from currentPosition toward the next tab, as onDraw uses it;
     * zero draws it under the current tab alone.
     */
    float positionOffset = 0f;
    /**
     * Last value passed to scrollTo, so scrollToChild skips repeated scrolls to the same place.
     */
    private int lastScrollX = 0;

    /** 是否有中间页签 */
    boolean centerTabFlag = false;
    /** 中间页签是否可以选中 */
    public boolean canSelectCenterItem = true;

    /** 图标页签的图标边长(px) */
    int tabTextPadding;
    /** 页签文字大小(px) */
    int textSize;
    private int indicatorHeight;
    /**
     * Left margin in px (52dp) kept before a scrolled-to tab, so that tab is not pinned against
     * the left edge.
     */
    private int scrollOffset;
    private final Paint indicatorPaint = new Paint();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to the strip's width when the tabs would be narrower, so the
        // weighted tabs share the full width.
        setFillViewport(true);
        // A scroll view is a ViewGroup, which skips onDraw by default; without this the indicator
        // line is never painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        tabTextPadding = dp(24);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        indicatorHeight = dp(2);
        scrollOffset = dp(52);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.rgb(0x18, 0x82, 0xee));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // refresh reads the adapter's count, so a pager without an adapter is refused with an
        // exception.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        refresh();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.pageClickListener = listener;
    }

    public void setCenterTabFlag(boolean centerTabFlag) {
        this.centerTabFlag = centerTabFlag;
    }

    /**
     * 按适配器重建全部页签，并标出当前页
     */
    public void refresh() {
        if (viewPager == null) {
            return;
        }
        // Old tabs are dropped first, so indexes restart at 0 and the position given to addTab
        // matches the child index.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            if (adapter instanceof PositionMapper) {
                // The mapped value for a page is used as the drawable resource id of its icon.
                addIconTab(i, ((PositionMapper) adapter).mapForward(i));
            } else {
                CharSequence title = adapter.getPageTitle(i);
                // A page with no title gets an empty tab instead of failing on toString.
                addTextTab(i, title == null ? "" : title.toString());
            }
        }
        currentPosition = viewPager.getCurrentItem();
        // Re-applies the selection to the new tabs, which are created unselected.
        onPageSelected(currentPosition);
        invalidate();
    }

    protected void addIconTab(int position, int resId) {
        ImageView tab = new ImageView(getContext());
        tab.setImageResource(resId);
        addTab(position, tab);
    }

    protected void addTextTab(int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addTab(position, tab);
    }

    protected void addTab(int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new TabClickListener(this, position));
        // Width 0 with weight 1 splits the container's width equally; for example, 4 tabs on a
        // 400px strip get 100px each.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * 页面选中后标出选中的页签；子类可改为换图标、文字颜色
     */
    protected void onPageSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Exactly one tab ends up selected when position is in range; an out-of-range position
            // leaves all tabs unselected.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    public boolean isCenterTab(int position) {
        // Example: with the flag set and 5 tabs, only position 2 is the center; with 4 tabs there
        // is none.
        return centerTabFlag && tabCount % 2 == 1 && position == tabCount / 2;
    }

    void scrollToChild(int position, int offset) {
        // There is nothing to scroll to before the tabs are built, or for a position past the last
        // tab.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest scrolls to its exact left edge; any other target is shifted
        // by scrollOffset. For example, tab left 300px, offset 0 and scrollOffset 156px (52dp at
        // density 3) give scrollX 144.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor, before any tabs exist, or when currentPosition is past the
        // built tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        // The line follows the scroll: between the current tab and the next by positionOffset.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend of the two tabs' edges: current 0..100, next 100..200 and offset 0.25
            // give 25..125.
            lineLeft = positionOffset * nextTab.getLeft() + (1f - positionOffset) * lineLeft;
            lineRight = positionOffset * nextTab.getRight() + (1f - positionOffset) * lineRight;
        }
        int height = getHeight();
        // The line sits on the bottom edge and is indicatorHeight (2dp) tall.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }
}
