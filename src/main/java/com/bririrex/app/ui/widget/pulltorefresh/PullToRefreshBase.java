/*
 * Turns vertical drags at either end of the wrapped list into scrolls of this layout and into
 * refresh requests. Interception watches a gesture until it passes the touch slop, more vertically
 * than horizontally, toward an end the mode permits and the list has reached. From then on
 * onTouchEvent moves the layout by half the finger's travel. The flags refreshing, refreshAsked,
 * beingDragged and pullingFromStart are shared by the touch handlers and the public refresh calls.
 * While refreshing, no touch is taken, and a setRefreshing call queues one more refresh for
 * onRefreshComplete.
 */
package com.bririrex.app.ui.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * A list that refreshes when it is pulled past its start (down) or its end (up). The list sits
 * between a header and a footer indicator that lie just outside the view; a pull scrolls this
 * layout to show one of them. Released beyond the indicator's height, the pull starts a refresh
 * and tells the listener; onRefreshComplete scrolls the indicator away again.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
    /**
     * The layout moves one pixel for every two pixels of finger travel.
     */
    static final float FRICTION = 2.0f;
    static final int INDICATOR_HEIGHT_DP = 60;
    static final int SCROLL_DURATION_MS = 200;

    T refreshableView;
    private TextView headerView;
    private TextView footerView;
    /**
     * Indicator height in pixels, and also how far a pull must scroll before a release starts a
     * refresh.
     */
    int indicatorHeight;
    private int touchSlop;
    /**
     * By default only a pull down from the start is allowed.
     */
    private PullMode mode = PullMode.PULL_FROM_START;
    private boolean refreshing;
    /**
     * Set by setRefreshing during a running refresh; onRefreshComplete consumes it instead of
     * ending the refresh.
     */
    private boolean refreshAsked;
    private boolean beingDragged;
    /**
     * The end the current drag or refresh uses; it picks the indicator and the sign of the scroll.
     */
    private boolean pullingFromStart;
    private float initialX;
    private float initialY;
    /**
     * The running scroll animation, if any; it is cancelled before any new scroll so two scrolls
     * never fight.
     */
    private ValueAnimator scrollAnimator;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Creates the list this layout wraps.
     */
    protected abstract T createRefreshableView(Context context);

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp rounded to pixels: at a density of 3 this gives 180.5, truncated to 180.
        indicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        headerView = createIndicator(context);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        // A negative top margin of the full height puts the header just above the layout's top,
        // hidden until scrollY goes negative.
        headerParams.topMargin = -indicatorHeight;
        addView(headerView, headerParams);

        refreshableView = createRefreshableView(context);
        // Zero height with weight 1 lets the list take the whole layout, since each indicator's
        // negative margin cancels its height.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        footerView = createIndicator(context);
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        // The footer's negative bottom margin hides it below the layout until scrollY goes
        // positive.
        footerParams.bottomMargin = -indicatorHeight;
        addView(footerView, footerParams);
    }

    /** The footer lies just below this layout's foot, also while the list is gone (its empty view shown). */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Puts the footer from the layout's height (b - t) to one indicator height below it, in
        // this layout's own coordinates, whatever LinearLayout placed it at.
        footerView.layout(footerView.getLeft(), b - t, footerView.getRight(), b - t + indicatorHeight);
    }

    private TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setText(R.string.pull_to_refresh_pull_label);
        return indicator;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(PullMode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }

    /**
     * Scrolls the list to its last row.
     */
    public void scrollToBottom() {
        refreshableView.setSelection(refreshableView.getCount() - 1);
    }

    /**
     * Shows the indicator of the end this mode pulls from and tells the listener, as a pull would.
     * Asked while a refresh runs, the listener is told again once that one completes: the caller
     * may have changed the list after the running refresh's result was on its way.
     */
    public void setRefreshing() {
        if (!refreshing) {
            // Any mode but PULL_FROM_END shows the header, DISABLED included.
            startRefreshing(mode != PullMode.PULL_FROM_END);
        } else {
            refreshAsked = true;
        }
    }

    /**
     * Ends the refresh: the indicator scrolls away and the list can be pulled again, unless a
     * refresh was asked for meanwhile, which starts now.
     */
    public void onRefreshComplete() {
        // The queued refresh starts at once; refreshing stays true and the indicator stays out, so
        // the list cannot be pulled between the two refreshes.
        if (refreshAsked) {
            refreshAsked = false;
            startRefreshing(mode != PullMode.PULL_FROM_END);
            return;
        }
        refreshing = false;
        beingDragged = false;
        headerView.setText(R.string.pull_to_refresh_pull_label);
        footerView.setText(R.string.pull_to_refresh_pull_label);
        // Animates back to 0, hiding whichever indicator is out.
        smoothScrollTo(0);
    }

    boolean isReadyForPullStart() {
        // An empty list counts as being at its start, so it can still be pulled.
        if (refreshableView.getCount() == 0) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = refreshableView.getChildAt(0);
        // At the start only when the first row is not scrolled up past the list's top padding;
        // with no child laid out yet, it counts as being at the start.
        return first == null || first.getTop() >= refreshableView.getListPaddingTop();
    }

    boolean isReadyForPullEnd() {
        int count = refreshableView.getCount();
        if (count == 0) {
            return true;
        }
        int lastVisible = refreshableView.getLastVisiblePosition();
        // With 20 rows and the last visible at 18, row 19 is still below, so there is no pull.
        if (lastVisible < count - 1) {
            return false;
        }
        // Child indices count from the first visible position, not from the adapter's start.
        View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
        return last == null || last.getBottom() <= refreshableView.getHeight() - refreshableView.getListPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A running refresh blocks new pulls until onRefreshComplete.
        if (mode == PullMode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        // A move starts a pull only past the touch slop and only when it is more vertical than
        // horizontal: with a slop of 16, dy 30 and dx 10 qualify, while dy 30 and dx 40 stay with
        // the list.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // A downward move needs the start to be permitted and reached; an upward move needs the
        // same of the end.
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pullingFromStart = true;
            beingDragged = true;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pullingFromStart = false;
            beingDragged = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == PullMode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                // Claims the down so later moves of the gesture come here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event);
                }
                if (beingDragged) {
                    pullTo(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Released at or beyond the indicator height, the pull starts a refresh; a
                    // shorter pull springs back.
                    if (Math.abs(getScrollY()) >= indicatorHeight) {
                        startRefreshing(pullingFromStart);
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullTo(float y) {
        int scroll;
        if (pullingFromStart) {
            // A pull from the start scrolls to negative values only: a finger 300 pixels below its
            // start gives -300 / 2 = -150, and a finger back above its start gives 0, never a
            // positive scroll.
            scroll = Math.round(Math.min(initialY - y, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.max(initialY - y, 0) / FRICTION);
        }
        // A finger drag overrides any running spring-back animation.
        cancelScrollAnimation();
        scrollTo(0, scroll);
        TextView indicator = pullingFromStart ? headerView : footerView;
        // The label switches to release once the scroll reaches the indicator height: with
        // 180-pixel indicators, after 360 pixels of finger travel.
        indicator.setText(Math.abs(scroll) >= indicatorHeight
                ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        pullingFromStart = fromStart;
        TextView indicator = fromStart ? headerView : footerView;
        indicator.setText(R.string.pull_to_refresh_refreshing_label);
        // Holds the indicator fully shown while the refresh runs.
        smoothScrollTo(fromStart ? -indicatorHeight : indicatorHeight);
        // Both listener kinds may be set, and each one that is set is told.
        if (onRefreshListener != null) {
            if (fromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
        if (onRefreshListener2 != null) {
            onRefreshListener2.onRefresh(this);
        }
    }

    private void cancelScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void smoothScrollTo(int y) {
        cancelScrollAnimation();
        // No animation when the layout is already there, but any old animation is still cancelled.
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ScrollUpdateListener(this));
        scrollAnimator.start();
    }
}
