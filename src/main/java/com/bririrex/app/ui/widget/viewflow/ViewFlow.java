package com.bririrex.app.ui.widget.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Adapter;

/**
 * A banner: the adapter's views side by side, one page at a time, turned by a swipe or, while
 * auto flow runs, every time span (after the last page it starts again at the first). A
 * CircleFlowIndicator shows which page is on screen.
 */
public class ViewFlow extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flowRunnable = new AutoFlowRunnable(this);
    private CircleFlowIndicator indicator;
    private int sideBuffer = 1;
    private long timeSpan = 3000;
    private boolean autoFlow;

    public ViewFlow(Context context) {
        super(context);
        addOnPageChangeListener(new FlowPageListener(this));
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new FlowPageListener(this));
    }

    public void setAdapter(Adapter adapter) {
        setAdapter(new FlowPagerAdapter(adapter));
    }

    /**
     * The number of pages the indicator shows.
     */
    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    int getSideBuffer() {
        return sideBuffer;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    void onPageShown() {
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlow() {
        autoFlow = true;
        handler.removeCallbacks(flowRunnable);
        handler.postDelayed(flowRunnable, timeSpan);
    }

    public void stopAutoFlow() {
        autoFlow = false;
        handler.removeCallbacks(flowRunnable);
    }

    /**
     * Turns to the next page (the first after the last) and waits for the next turn.
     */
    void flowToNext() {
        if (!autoFlow) {
            return;
        }
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            int next = getCurrentItem() + 1;
            setCurrentItem(next < getAdapter().getCount() ? next : 0, next < getAdapter().getCount());
        }
        handler.postDelayed(flowRunnable, timeSpan);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(flowRunnable);
        super.onDetachedFromWindow();
    }
}
