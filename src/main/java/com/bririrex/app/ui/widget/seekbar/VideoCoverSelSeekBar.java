/*
 * Lets the user drag a selector along a strip of video thumbnails to choose a cover time, and
 * reports the start and end of each drag to a VideoCoverSelListener. setVideo stores the path and
 * duration, refreshes the time text, disables seeking and starts a background task for the
 * thumbnails. Touches go through a GestureDetector: onDown decides whether the finger is on the
 * selector, and onScroll moves it within the strip's bounds and updates progressFraction. onScroll
 * posts the update runnable at most once every 40 ms, and each layout pass reschedules message 257
 * on the same handler.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.player.GestureUtils;

public class VideoCoverSelSeekBar extends LinearLayout implements OnGestureListener{
    
    /** 滑块选择监听 */
    VideoCoverSelListener seekListener;
    LinearLayout thumbnailContainer; //缩略图容器
    ProgressBar progressBar;
    LayoutParams thumbnailParams;
    ViewGroup.LayoutParams containerParams;
    RelativeLayout selectorLayout;  //选择器
    private View selectorView; //选择器图标view
    RelativeLayout.LayoutParams selectorParams = null; //选择器布局参数
    private DisplayMetrics displayMetrics;
    private VideoCoverTouchState state;
    private TextView timeText;
    VideoCoverSelSeekBar self;
    private Context context;
    /**
     * Time of the last posted update, used by the 40 ms limit in onScroll.
     */
    private long lastUpdateTime;
    private String videoPath;
    long videoTime;
    private boolean seekEnabled = true;  //是否允许选在预览
    /**
     * Static, so every instance shares the bounds last written by initViews.
     */
    static int leftBound = 0; //左边界，X坐标
    private static int rightBound = 0; //右边界，X坐标
    private int selectorX = 0; //选择器当前X坐标

    private int hitSlop; //操作敏感度偏移量
    private int touchOffset;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private GestureDetector gestureDetector; //手势事件检测器
    WeakHandler<VideoCoverSelSeekBar> handler; //异步消息handler
    private Runnable updateRunnable; //界面更新Runnable
    float progressFraction = 0.0f; //当前指针offset与seekbar总长度的比值，[0,1]
    private VideoLib videoLib; //视频库

    public VideoCoverSelSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.video_cover_selector_layout, this);
        this.context = context;
        self = this;
        // Created before initViews so they already exist when layout and touch callbacks start
        // using them.
        handler = new VideoCoverSelHandler(this, self);
        updateRunnable = new CropNotifyRunnable(self);
        initViews();
    }

    public LinearLayout getCoverThumbnailView(){
        return thumbnailContainer;
    }

    public int getThumbnailWidth(){
        return thumbnailWidth;
    }

    public int getThubmnailHeight() {
        return thumbnailHeight;
    }

    public VideoCoverSelListener getSeekListener() {
        return seekListener;
    }

    public void setSeekListener(VideoCoverSelListener seekListener) {
        this.seekListener = seekListener;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideo(String videoPath, long duration) {
        this.videoPath = videoPath;
        this.videoTime = duration;
        Logger.info("VideoCoverSelSeekBar", "videoTime = "+duration);
        // Shows the current fraction of the new duration before the thumbnails load.
        updateTimeText(this.progressFraction);
        loadThumbnails(videoPath);
    }

    private void initViews() {
        selectorView = findViewById(R.id.vedio_cover_selector_icon);
        selectorLayout = (RelativeLayout) findViewById(R.id.vedio_cover_selector_layout);
        selectorParams = (RelativeLayout.LayoutParams) selectorLayout.getLayoutParams();

        thumbnailContainer = (LinearLayout) findViewById(R.id.vedio_cover_thumbnailcontainer);
        timeText = (TextView)findViewById(R.id.vedio_cover_timetext);
        displayMetrics = DisplayUtil.getDisplayMetrics(this.getContext());

        containerParams = thumbnailContainer.getLayoutParams();
        // Ten square cells span the screen width less 14 dp on each side. With a 1080 px screen
        // and 14 dp = 42 px, cells are (1080-84)/10 = 99 px, the strip is 990 px, leftBound is 45
        // and rightBound is 1035.
        thumbnailWidth = (displayMetrics.widthPixels-DisplayUtil.dip2px(getContext(), 14.0f)*2)/10;
        thumbnailHeight = thumbnailWidth;
        // getLayoutParams returns the same params object held in containerParams, so
        // containerParams.width below already has the new width. The height adds 5 dp above and
        // below the cells.
        thumbnailContainer.getLayoutParams().width = thumbnailWidth * 10;
        thumbnailContainer.getLayoutParams().height = thumbnailWidth + DisplayUtil.dip2px(getContext(), 5.0f)*2;
        thumbnailContainer.setLayoutParams(containerParams);
        leftBound = (displayMetrics.widthPixels-containerParams.width)/2;
        rightBound = leftBound + containerParams.width;

        // 监听选择器的布局变化
        selectorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new VideoCoverSelLayoutListener(self));

        // 手势检测器初始化
        gestureDetector = new GestureDetector(context, this);
        videoLib = VideoLib.getInstance();

        // One params object reused for every thumbnail cell.
        thumbnailParams = new LayoutParams(thumbnailWidth, thumbnailHeight);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    // 加载缩略图
    private void loadThumbnails(String path){
        // A null or empty path leaves the existing thumbnails and the seek state as they are.
        if(path == null || path.isEmpty()){
            return;
        }
        // Old thumbnails are cleared and dragging is disabled before the loading task starts.
        thumbnailContainer.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);
        setSeekEnable(false);
        TaskExecutor.execute(new VideoCoverThumbLoadTask(self ,path)); //获取缩略图的任务
    }
    
    // 界面上显示缩略图
    public void showThumbnail(Bitmap thumBit){
        if(thumBit==null){
            Logger.info("VideoCoverSelSeekBar", "thumBit==NULL");
            return;
        }
        // The bitmap is added only while the strip exists and the view is shown, and the add is
        // posted to SdkManager's handler.
        if(thumbnailContainer==null || thumbnailParams==null || !isShown()){
            return;
        }
        SdkManager.getInstance().handler.post(new AddThumbRunnable(self, thumBit));
    }

    //更新进度条时间显示( text -> seekbar offset )
    void updateTimeText(float progress) {
        // A negative duration is logged and the text left unchanged. Otherwise the text shows
        // progress (0..1) times videoTime.
        if(videoTime < 0){
            Logger.error("VideoCoverSelSeekBar", "videoTime < 0");
            return;
        }
        timeText.setText(TimeUtils.formatDuration((long)(videoTime*progress)));
    }

    // 设置滑块为可操作状态
    public void setSeekEnable(boolean enable) {
        // Read only by onScroll, so touch-down handling and the listener callbacks still run while
        // seeking is disabled.
        this.seekEnabled = enable;
    }
    
    //设置正在截取缩略图时的状态
    public void setWaiting(boolean value){
        if(value){
            progressBar.setVisibility(View.VISIBLE);    
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN always returns true so the rest of the gesture is delivered here, even
        // though onDown returns false. Other events return what the detector reports.
        boolean handled = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(seekListener!=null){
                seekListener.onSelectStart(self);
            }
            gestureDetector.onTouchEvent(event);
        }
        else if (seekListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            handled = gestureDetector.onTouchEvent(event);
            seekListener.onSelectEnd(self);
        }
        else {
            handled = gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    //检测手指按下的坐标是否在选择器范围内
    @Override
    public boolean onDown(MotionEvent event) {
        // A hit counts within 8 dp of slop around the selector icon or its layout.
        hitSlop = DisplayUtil.dip2px(this.getContext(), 8.f);
        touchOffset = 0;
        // 检测触摸点在选择器上
        if (GestureUtils.isTouchInView(selectorView, event, hitSlop, touchOffset) || 
                GestureUtils.isTouchInView(selectorLayout, event, hitSlop, touchOffset)) {
            state = VideoCoverTouchState.select;
            // Uses the last measured width to turn the left margin into a centre, e.g. margin 100
            // and width 40 give 120, then clamps that centre to the strip.
            selectorParams.width = selectorLayout.getMeasuredWidth();
            selectorX = selectorParams.leftMargin + selectorParams.width/2;
            selectorX = selectorX < leftBound ? leftBound : selectorX > rightBound ? rightBound : selectorX;
        }
        else {
            // Touches elsewhere set the state to idle, which onScroll ignores.
            state = VideoCoverTouchState.idle;
        }
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent arg0) {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    //手指在屏幕上滑动的事件
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (state != VideoCoverTouchState.idle && seekEnabled) {
            if (state == VideoCoverTouchState.select) {
                // distanceX is the previous x minus the current x, so subtracting it moves the
                // centre with the finger; a 10 px move right adds 10.
                selectorX-=(int)distanceX;
                selectorX = selectorX < leftBound ? leftBound : selectorX > rightBound ? rightBound : selectorX;
                selectorParams.leftMargin = selectorX - selectorParams.width/2;
                selectorLayout.setLayoutParams(selectorParams);
                // Share of the strip left of the centre: leftBound 45, width 990 and selectorX 540
                // give 0.5.
                progressFraction = (selectorX - leftBound)/ (float)(containerParams.width);
                /** 更新界面显示 */
                long currentTime = System.currentTimeMillis();
                // Moves within 40 ms of the last post change progressFraction without posting the
                // update.
                if ((currentTime - lastUpdateTime) >= 40) {
                    lastUpdateTime = currentTime;
                    handler.post(updateRunnable);
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
        
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Removing before sending leaves at most one pending 257, so a burst of layout passes
        // delivers it once, 30 ms after the last pass.
        handler.removeMessages(257);
        handler.sendEmptyMessageDelayed(257, 30);
    }

}
