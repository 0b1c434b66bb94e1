/*
 * Reacts to message code 257 on the time crop bar. When needResetLayout is set it runs a one-shot
 * layout pass. Then it redraws the time axis and clamps centerTime before passing it on.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.os.Message;
import android.widget.RelativeLayout;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

/**
* 时间裁剪控件的消息处理
 */
class TimeCropHandler extends WeakHandler<TimeCropSeekBar> {

	TimeCropHandler(TimeCropSeekBar seekBar, TimeCropSeekBar owner) {
		super(owner);
		this.seekBar = seekBar;
	}

	final TimeCropSeekBar seekBar;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 257:
			if (seekBar.needResetLayout) {
				// The flag is cleared first, so later 257 messages skip this layout pass.
				seekBar.needResetLayout = false;
				RelativeLayout.LayoutParams originLeftBtnParams = (RelativeLayout.LayoutParams) seekBar.leftButton.getLayoutParams();
				originLeftBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Puts the button's center at half of normalLayout's width: a width of 720 and a
				// button of 60 give 330.
				originLeftBtnParams.leftMargin = seekBar.normalLayout.getWidth()/2 - originLeftBtnParams.width/2;
				seekBar.leftButton.setLayoutParams(originLeftBtnParams);
				if (!TimeCropSeekBar.skipTotalAreaLayout) {
					int[] location = new int[2];
					seekBar.anchorView.getLocationInWindow(location);
					RelativeLayout.LayoutParams totalAraeViewParamsBig = (RelativeLayout.LayoutParams) seekBar.totalAreaView.getLayoutParams();
					totalAraeViewParamsBig.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					totalAraeViewParamsBig.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					// The left edge starts at the anchor's center in window coordinates: an x of
					// 40 and a width of 100 give 90.
					totalAraeViewParamsBig.leftMargin = location[0] + seekBar.anchorView.getWidth() / 2;
					seekBar.totalAreaView.setLayoutParams(totalAraeViewParamsBig);
					Logger.debug("TimeCropSeekBar", "totalAraeViewBig0=" + totalAraeViewParamsBig.leftMargin);

				}
			}
			seekBar.timeAxisView.invalidate();

			// 中心时间与两端保持至少 150 的距离
			if(seekBar.centerTime+150L>seekBar.maxTime){
				seekBar.centerTime = seekBar.maxTime-150L;
			}

			// This runs after the max clamp, so it wins when the range is under 300: a min of 0, a
			// max of 200 and a center of 100 end at 150.
			if(seekBar.centerTime-150L<seekBar.minTime){
				seekBar.centerTime = seekBar.minTime+150L;
			}
			seekBar.timeAxisView.setCenterTime(seekBar.centerTime * 1000);
			break;
		}
	}

}
