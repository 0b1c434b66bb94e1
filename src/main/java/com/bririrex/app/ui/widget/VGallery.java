/*
 * Shows a carousel of items: a LockableViewPager sits between two spacer views in a horizontal row
 * with clipping off, so neighbouring pages show over the spacers. A transparent layer on top takes
 * all touches through GalleryTouchListener. onLayout sizes the spacers from itemNum and computes
 * itemWidth, which handleClick uses to turn a tap over a spacer into an item index. handleFling
 * turns swipe velocity into a delayed handler message. Margin, item count, selection and the
 * listener sync are applied through runnables posted to the handler rather than immediately.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.ui.player.GestureUtils;

import java.util.HashMap;

/**
 * 视频轮询控件
 */
public class VGallery extends FrameLayout {
    private Context context;
    LockableViewPager pager;
    private GalleryPagerAdapter adapter;
    GalleryItemSelectedListener itemSelectedListener;
    private GalleryItemListener itemClickListener;
    long lastTouchTime;
    /**
     * Spacers on either side of the pager; with children unclipped, neighbouring pages are drawn
     * over them.
     */
    View leftView, rightView;

    int itemNum = 3;
    int itemMargin = 4;
    private int viewWidth = 0;
    private int itemWidth = 0;

    /**
     * While this is true, or while scrollState is above 0, clicks and flings are ignored; it
     * starts as true.
     */
    boolean settling = true;
	/**
	 * Item views keyed by adapter position; a position missing from the map yields null for the
	 * listener.
	 */
	HashMap<Integer, View> itemViews = new HashMap<Integer, View>(15);
    boolean gestureEnabled = true;
    int scrollState = 0;

    /**
     * A single tracker is obtained for the view's lifetime and read by handleFling.
     */
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    WeakHandler<VGallery> handler = new GalleryHandler(this, this);

    public VGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;
        initViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the width changes; viewWidth starts at 0, so a zero width never reaches
        // the division. itemMargin/viewWidth is integer division and adds 0 whenever the margin is
        // smaller than the width. With itemNum 3 and width 900, each spacer gets weight 1, the
        // pager gets 300 px, and itemWidth is 300 + 4 = 304.
        if (viewWidth != getWidth()){
            viewWidth = getWidth();
            LinearLayout.LayoutParams leftParams=(LinearLayout.LayoutParams) leftView.getLayoutParams();
            LinearLayout.LayoutParams rightParams=(LinearLayout.LayoutParams) rightView.getLayoutParams();
            float weight = (float) (itemNum-1)/2 + itemMargin/viewWidth/2f;
            leftParams.weight=weight;
            rightParams.weight=weight;
            itemWidth = (int) (viewWidth/(1+weight*2))+ itemMargin;

            leftView.setLayoutParams(leftParams);
            rightView.setLayoutParams(rightParams);
        }
    }

    private void initViews(){
        LinearLayout galleryLayout = new LinearLayout(context);
        LinearLayout touchLayout = new LinearLayout(context);
        leftView = new View(context);
        rightView = new View(context);
        pager = new LockableViewPager(this, context);
        LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        galleryLayout.setLayoutParams(lp0);
        touchLayout.setLayoutParams(lp1);
        galleryLayout.addView(leftView);
        galleryLayout.addView(pager);
        galleryLayout.addView(rightView);
        galleryLayout.setClipChildren(false);
        galleryLayout.setOrientation(LinearLayout.HORIZONTAL);
        galleryLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        galleryLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lpm = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // The equal weights are placeholders until onLayout knows the width.
        lps.weight = 1;
        lpm.weight = 1;
        lpl.weight = 1;
        leftView.setLayoutParams(lps);
        pager.setLayoutParams(lpm);
        rightView.setLayoutParams(lpl);
        setItemMargin(itemMargin);
        setItemNum(itemNum);
        pager.setClipChildren(false);
        pager.setOnPageChangeListener(new GalleryPageListener(this));
        touchLayout.setOnTouchListener(new GalleryTouchListener(this));
        // The touch layer is added last, so it lies over the gallery and gets touches first.
        addView(galleryLayout, 0);
        addView(touchLayout, 1);
    }

    boolean handleClick(MotionEvent event){
        // A touch counts as a click only when no scroll or settle is running, an adapter exists,
        // and less than 130 ms have passed since lastTouchTime; with no listener the click is
        // still consumed.
        if (scrollState>0 || adapter == null || settling) return false;
        if (System.currentTimeMillis() - lastTouchTime >= 130) {
            return false;
        }
        if (itemClickListener == null){
            return true;
        }
        int index = pager.getCurrentItem();
        if (GestureUtils.isTouchInView(leftView, event)){
            // Over the left spacer, the distance back from the right spacer's edge counts whole
            // items: index 5, rightView at 600 and a tap at 100 give a distance of 500, item 4,
            // and xOffset 304 - 196 = 108.
            int xOffset = itemWidth - (int)(rightView.getX() - event.getX())%itemWidth;
            int itemIndex = index - (int)(rightView.getX() - event.getX())/itemWidth;
            if (itemIndex >= 0) {
                itemClickListener.onItemUpdated(itemIndex, itemViews.get(itemIndex), xOffset, (int) event.getY());
            }
        }
        else if (GestureUtils.isTouchInView(rightView, event)){
            // Over the right spacer, the distance past the left spacer counts items forward: a
            // left width of 300 and a tap at 700 give 400, item index + 1, and xOffset 96.
            int xOffset = (int)(event.getX() - leftView.getWidth())%itemWidth;
            int itemIndex = index + (int)(event.getX() - leftView.getWidth())/itemWidth;
            if (itemIndex < adapter.getCount()) {
                itemClickListener.onItemUpdated(itemIndex, itemViews.get(itemIndex), xOffset, (int) event.getY());
            }
        }
        else{
            // On the centre page the offset is measured from the left spacer's right edge.
            int xOffset = (int)(event.getX() - leftView.getWidth());
            itemClickListener.onItemUpdated(index, itemViews.get(index), xOffset, (int) event.getY());
        }
        return true;
    }

    final void handleFling(){
        if (scrollState>0 || adapter == null || settling) return;
        // Velocity is in pixels per 100 ms and is negated, so a leftward swipe is positive, then
        // divided by 90: an x velocity of -450 gives 5. Results between -1 and 1 send nothing.
        velocityTracker.computeCurrentVelocity(100);
        int velocity = (int) -velocityTracker.getXVelocity()/90;
        if (-1 < velocity && velocity < 1) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = velocity;
        // The message carries direction and strength, and stronger flings are sent sooner.
        handler.sendMessageDelayed(message, getFlingDelay(message.arg1));
    }

    int getFlingDelay(int velocity){
        // Strengths 1 to 5 map to 80 down to 10 ms, and anything stronger gets 5 ms.
        switch (Math.abs(velocity)){
            case 1: return 80;
            case 2: return 60;
            case 3: return 40;
            case 4: return 20;
            case 5: return 10;
        }
        return 5;
    }

    /**
     * 设置单个视频之间的间距
     */
    public void setItemMargin(int margin) {
        // Negative margins are ignored; a posted runnable applies the change after this call
        // returns.
        if (margin >= 0) {
            this.itemMargin = margin;
            handler.post(new GalleryMarginRunnable(VGallery.this));
        }
    }

    /**
     * 设置单视图的显示集合数量
     */
    public void setItemNum(int num) {
        // Counts below 1 are ignored; like the margin, the change is applied by a posted runnable.
        if (num>=1) {
            this.itemNum = num;
            handler.post(new GalleryOffscreenRunnable(VGallery.this));
        }
    }

    public void setGestureEnable(boolean enabled){
        gestureEnabled = enabled;
    }

    public void setSelection(int num) {
        // An adapter must be set first; positions outside its range are ignored.
        if (-1 >= num || num>= adapter.getCount()) {
            return;
        }
        handler.post(new GallerySetItemRunnable(this, num));
    }

	public int getSelection(){
		return pager.getCurrentItem();
	}

    public void setOnItemSelectedListener(GalleryItemSelectedListener itemSelectedListener) {
        setOnItemSelectedListener(itemSelectedListener, true);
    }

	public void setOnItemSelectedListener(GalleryItemSelectedListener itemSelectedListener, boolean sync) {
        this.itemSelectedListener = itemSelectedListener;
        // With sync, a GalleryPageSelectRunnable is posted 50 ms later; without it, only the
        // listener is stored.
        if (sync){
            handler.postDelayed(new GalleryPageSelectRunnable(this), 50);
        }
	}

    public void setOnItemClickListener(GalleryItemListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(GalleryBaseAdapter galleryBaseAdapter) {
        if (galleryBaseAdapter == null){
            return;
        }
        // The given adapter is wrapped in a new GalleryPagerAdapter, which is set on the pager
        // between the invalidate and change notifications; null is ignored.
        galleryBaseAdapter.notifyDataSetInvalidated();
        adapter = new GalleryPagerAdapter(VGallery.this, galleryBaseAdapter);
        pager.setAdapter(adapter);
        galleryBaseAdapter.notifyDataSetChanged();
    }

    public GalleryBaseAdapter getAdapter(){
        // Returns the wrapped base adapter, so setAdapter must have been called with a non-null
        // adapter first.
        return adapter.adapter;
    }
}
