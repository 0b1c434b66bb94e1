/*
 * A range picker made of two SeekBars side by side under three labels, built from the
 * layout_videoedit_seek layout. The selected total is the left progress plus the right progress,
 * and each bar's max is half of the total given to setMaxProgress. Listeners are stored as well as
 * set on the bars. This lets setCenterText replay the current progress to them as a non-user
 * change.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;

/*** 
 * 双向同步SeekBar(支持上下调整范围)
 *
 */
public class VideoEditSeekBar extends RelativeLayout {
	private TextView leftText;
    private TextView rightText;
    private TextView centerText;
	private SeekBar leftBar;
	private SeekBar rightBar;
    private SeekBar.OnSeekBarChangeListener leftListener;
    private SeekBar.OnSeekBarChangeListener rightListener;
    /**
     * Hold the progress last replayed by setCenterText; nothing in this class reads them.
     */
    private int leftValue = 0;
    private int rightValue = 0;

	public VideoEditSeekBar(Context context) {
		super(context);
		init(context);
	}

	public VideoEditSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoEditSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reset before super.onLayout on every pass, so both bars are laid out with no padding
        // each time.
        leftBar.setPadding(0, 0, 0, 0);// 要确保没有padding
        rightBar.setPadding(0, 0, 0, 0);// 要确保没有padding
        super.onLayout(changed, l, t, r, b);
    }

	private void init(Context context) {
		View.inflate(context, R.layout.layout_videoedit_seek, this);
		leftText = (TextView) findViewById(R.id.videoeditseek_title_left);
		centerText = (TextView) findViewById(R.id.videoeditseek_title_center);
		rightText = (TextView) findViewById(R.id.videoeditseek_title_right);
		leftBar = (SeekBar) findViewById(R.id.videoeditseek_bar_left);
		rightBar = (SeekBar) findViewById(R.id.videoeditseek_bar_right);
	}

    /**
     * Stored so that setCenterText can call it directly.
     */
    public void setLeftBarListener(SeekBar.OnSeekBarChangeListener l){
        leftListener = l;
        leftBar.setOnSeekBarChangeListener(leftListener);
    }

    public void setRightBarListener(SeekBar.OnSeekBarChangeListener l){
    	rightListener = l;
    	rightBar.setOnSeekBarChangeListener(rightListener);
    }
	
	public void setLeftText(String text){
		// Null or empty input shows an empty label.
		if(StringUtils.isEmpty(text))
			text = "";
		leftText.setText(text);
	}

	public void setCenterText(String text, boolean fakeProgressChange){
		if(StringUtils.isEmpty(text))
			text = "";
		centerText.setText(text);
		// 模拟一次进度变化回调
        if (fakeProgressChange){
            if(leftListener != null) {
                leftValue = leftBar.getProgress();
                leftListener.onProgressChanged(leftBar, leftValue, false);
            }
            if(rightListener != null) {
                rightValue = rightBar.getProgress();
                rightListener.onProgressChanged(rightBar, rightValue, false);
            }
        }
	}
	
	public void setRightText(String text){
		if(StringUtils.isEmpty(text))
			text = "";
		rightText.setText(text);
	}

	public void setMaxProgress(int progress) {
		// The total is split evenly with integer division. An odd total of 101 gives each bar a
		// max of 50, so the largest selection is 100.
		leftBar.setMax(progress/2);
		rightBar.setMax(progress/2);
	}
	
	public void setLeftProgress(int progress) {
		// SeekBar clamps the value to the range 0 to its max.
		leftBar.setProgress(progress);
	}
	
	public void setRightProgress(int progress) {
		rightBar.setProgress(progress);
	}
	/**
	 * A left progress of 20 and a right progress of 30 give a selection of 50.
	 */
	public int getSelectProgress() {
		return leftBar.getProgress() + rightBar.getProgress();
	}

	public int getLeftProgress(){
		return leftBar.getProgress();
	}

	public int getRightProgress(){
		return rightBar.getProgress();
	}

}
