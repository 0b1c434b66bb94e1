/*
 * Draws a five-minute time ruler over a crop selector and turns the crop area's on-screen position
 * into absolute start and end times and a video file name. onLayout records the view size. onDraw
 * derives tick spacing and milliseconds per pixel from the width left after the thumb, and applies
 * the seek bar's default selection once. The crop methods measure the crop area's window x against
 * the view's center and multiply by msPerPixel. They truncate to whole seconds and convert the
 * offset through scaleView relative to centerTime.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CropScaleView extends View {

	private Paint linePaint;
	private Paint textPaint;
	private View thumbView;
	private View anchorView;

	/**
	 * 裁减区域
	 */
	private View cropAreaView;
	private TextView cropTextView;
	TotalScaleView scaleView;
	TimeCropSeekBar cropSeekBar; 
	/**
	 * Last nonzero size seen in onLayout; all pixel and time math uses these, not getWidth().
	 */
	private int viewWidth;
	private int viewHeight;
	private int lineInset;
	/**
	 * Pixels per one-minute major interval and per minor tick; recomputed only on draws that have
	 * a thumb view, otherwise zero or their last values.
	 */
	private int tickSpacing = 0;
	private int subTickSpacing = 0;
	private long centerTime;
	/**
	 * 每像素时间毫秒数
	 */
	private int msPerPixel;
	/**
	 * Shared buffer for this view's window position, refreshed by each crop method before use
	 * because the view may have moved since layout.
	 */
	private int[] windowLocation = new int[2];
	private DeviceManager currentRecorder;
	private boolean defaultSelectPending = true;

	public CropScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		centerTime = System.currentTimeMillis() ;
		int pinLineColor = getResources().getColor(R.color.pin_line);
        int pinTextColor = getResources().getColor(R.color.pin_text);
        linePaint = new Paint();
        linePaint.setColor(pinLineColor);
        linePaint.setStrokeWidth(2);
        textPaint = new Paint();
        textPaint.setColor(pinTextColor);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_widget));
        currentRecorder= SdkManager.getInstance().settingsManager ;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Size and window origin are recorded only when they change and are nonzero. The crop math
		// relies on them and refreshes the window origin before use.
		if ((viewWidth != getWidth() || viewHeight != getHeight()) && getWidth() != 0 && getHeight() != 0) {
    		viewWidth = getWidth();
    		viewHeight = getHeight();
    		this.getLocationInWindow(windowLocation);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int offsetWidth = 0;
		if (thumbView != null) {
			int viewScrollWidth = viewWidth;
			if (thumbView.getWidth() == 0) {
				// 滑块尚未完成布局，稍后重绘
				postInvalidateDelayed(10);
				return;
			}
			int validWidth = viewWidth - thumbView.getWidth();
			// Minor ticks span the middle half of the height.
			lineInset = viewHeight / 4;
			tickSpacing = validWidth / 5;
			subTickSpacing = tickSpacing / 6;
			offsetWidth = thumbView.getWidth() / 2;
			// Truncated: a 900 px valid width gives 333 ms per pixel, so the ruler really spans
			// 299700 ms.
			msPerPixel = 5 * 60 * 1000 / validWidth;
			// Seeds a one-minute selection in pixels, e.g. 60000 / 300 = 200 px, then clears the
			// flag so this happens only once.
			if (defaultSelectPending && cropSeekBar != null) {
				//初始化选择区域
				int duration = 1 * 60 * 1000;
				cropSeekBar.setDefaultCropSelectlay(duration / msPerPixel);
				defaultSelectPending = false;
			}
		}
		// Six major lines bound five intervals; the break skips the label and minor ticks after
		// the last line.
		for (int i = 0; i < 6; i++) {
			canvas.drawLine(i * tickSpacing + offsetWidth, 0, i * tickSpacing + offsetWidth, viewHeight, linePaint);
			if (i == 5) {
				break;
			}
			canvas.drawText(formatTickLabel(i), i * tickSpacing + offsetWidth + 2, viewHeight - 2, textPaint);
			for (int j = 1; j < 6; j++) {
				canvas.drawLine(i * tickSpacing + offsetWidth + j * subTickSpacing, lineInset, i * tickSpacing + offsetWidth + j * subTickSpacing, viewHeight - lineInset, linePaint);
			}
		}
		super.onDraw(canvas);
	}

	private String formatTickLabel(int index) {
		// 根据位置计算时间
		if (scaleView == null) {
			return "";
		}
		// The ruler's middle sits halfway through the third interval, so tick 0 is 2.5 minutes
		// before the thumb-derived time and tick 4 is 1.5 minutes after.
		float offset = index - 2.5f;
		long tempTime = (long) (offset * 1 * 60 * 1000);
		tempTime = scaleView.offsetTime(getCropScaleCenterTime(), tempTime);
		return TimeUtils.formatDateTime(tempTime, false);
	}

	public void setCenterTime(long centerTime) {
		Logger.debug("tag", "setProgressByTime setCenterTime=" + centerTime);
		if (centerTime != this.centerTime) {
			this.centerTime = centerTime;
			invalidate();
		}
	}

	void setThumbViews(View thumbView, View anchorView) {
		this.thumbView = thumbView;
		this.anchorView = anchorView;
	}

	void setCropAreaView(View cropAreaView) {
		this.cropAreaView = cropAreaView;
	}

	void setCropTextView(TextView cropTextView) {
		this.cropTextView = cropTextView;
	}

	void updateDurationText() {
		String durationTime = getDurationTime();
		cropTextView.setText(durationTime);
	}

	/**
	 * 创建裁剪视频文件
	 */
	VideoFile createCropTask(DeviceInfo deviceInfo, boolean screenVideo) {
		int[] rectLoction = new int[2] ;
		cropAreaView.getLocationInWindow(rectLoction);
		getLocationInWindow(windowLocation);
		// Signed ms from the view's center: view at window x 40, width 1000, crop left at 340 and
		// 300 ms per pixel give (340 - 540) * 300 = -60000.
		long startTime =  ( rectLoction[0] - (this.windowLocation[0] + viewWidth / 2)) * msPerPixel	;
		long endTime = ( rectLoction[0] + cropAreaView.getWidth() - (this.windowLocation[0] + viewWidth / 2)) * msPerPixel	; 
		//裁剪时只是截取秒级；其它不要
		startTime = startTime / 1000*1000 ;
		endTime = endTime / 1000*1000 ;
		long duration = (endTime-startTime)/1000 ; 
		// Caps the clip at 300 s by pulling the end in: a 320 s span moves endTime back 20000 ms.
		if (duration > 300) {
			endTime -= (duration - 300) * 1000; 
			duration = 300 ;
		}
		long startFileTime =this.scaleView.offsetTime(centerTime, startTime) ;
		long endFileTime =this.scaleView.offsetTime(centerTime, endTime) ;

		StringBuilder fileName = new StringBuilder();
		fileName.append("L").append("_").append(formatFileTime(startFileTime)).append("_").append((endFileTime-startFileTime)/1000).append("_").append(duration);
		if (deviceInfo.isSubDevice()) {
			fileName.append("_A");
		}
		if(screenVideo){
			fileName.append("_S");
		}
		// FLV only when a current device is known and lacks MP4 support; otherwise .mp4.
		if(currentRecorder.getCurrentDevice() != null && !currentRecorder.getCurrentDevice().isMp4Supported() ){
			fileName.append(".flv");
		}else{
			fileName.append(".mp4");
		}
		VideoFile videoFile = new VideoFile(fileName.toString(), deviceInfo);
		videoFile.isCropFile = true ;//标记为裁剪文件
		return videoFile;
	}

	long getCropLeftTime() {
		int[] rectLoction = new int[2];
		cropAreaView.getLocationInWindow(rectLoction);
		getLocationInWindow(windowLocation);
		// Same start math as createCropTask, without the 300 s cap.
		long startTime =  ( rectLoction[0] - (this.windowLocation[0] + viewWidth / 2)) * msPerPixel ;
		startTime = startTime /1000 *1000 ;//只支持秒级
		return scaleView.offsetTime(centerTime, startTime);
	}

	long getCropRightTime() {
		int[] rectLoction = new int[2];
		cropAreaView.getLocationInWindow(rectLoction);
		getLocationInWindow(windowLocation);
		// Adding 1000 before truncating rounds up even on whole seconds: 60000 and 60250 both
		// become 61000.
		long endTime =  (( rectLoction[0] + cropAreaView.getWidth() - (this.windowLocation[0] + viewWidth / 2)) * msPerPixel +1000) /1000*1000;
		return scaleView.offsetTime(centerTime, endTime);
	}

	String getDurationTime() {
		// Width times ms per pixel, clamped to 1–300 s before formatting as mm:ss.
		long duration = cropAreaView.getWidth() * msPerPixel;
		if (duration < 1000) {
		 duration = 1000 ; 
		}else if (duration > 300 * 1000) {
			 duration = 300 * 1000;
		}
		
		return TimeUtils.format(duration, "mm:ss",true);
	}

	public String formatFileTime(long file) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return sdf.format(new Date(file));
	}

	/**
	 * 获取裁剪刻度拉动之后的刻度对应的时间
	 * @return 裁剪刻度的中心时间
	 */
	private long getCropScaleCenterTime() {
		int[] location = new int[2];
		thumbView.getLocationInWindow(location);
		getLocationInWindow(windowLocation);
		long locationLeft = (location[0] - windowLocation[0] + thumbView.getWidth() / 2);
		// A thumb left of center gives a positive offset: width 1000, thumb width 100 and thumb
		// center 320 give (500 - 320) * 300000 / 900 = 60000.
		long tempTime = (viewWidth / 2 - locationLeft) * 5 * 60 * 1000 / (viewWidth - thumbView.getWidth());
		tempTime = tempTime / 1000 * 1000;
		long thumbTime = scaleView.offsetTime(centerTime, tempTime);
		Logger.info("CropScaleView", "thumbTime = " + TimeUtils.formatDateTime(centerTime, false)+ ", centerTime = " + TimeUtils.formatDateTime(thumbTime, false) + ", thumbCenterX = " + locationLeft);
		return thumbTime;
	}

}
