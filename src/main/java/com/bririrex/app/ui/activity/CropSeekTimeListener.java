package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.seekbar.TimeCropListener;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

/**
 * Reacts only when the user finishes dragging a crop handle.
 */
class CropSeekTimeListener
  implements TimeCropListener
{
  final VideoCropActivity activity;

  CropSeekTimeListener(VideoCropActivity paramVideoCropActivity)
  {
    activity = paramVideoCropActivity;
  }

  @Override
  public void onCropChanged(TimeCropSeekBar paramTimeCropSeekBar, long paramLong1, long paramLong2)
  {
  }

  @Override
  public void onCropEnd(TimeCropSeekBar paramTimeCropSeekBar, long paramLong1, long paramLong2, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      activity.uiHandler.removeMessages(1);
      activity.isTouching = false;
      // -1 means the first time is unset. In that case the second time is used, but it only moves
      // the cover flow.
      if (paramLong1 != -1L)
      {
        // The first time is in milliseconds. For example, 75400 gives playbackDate 75.
        activity.playbackDate = (paramLong1 / 1000L);
        activity.coverFlow.setSelection(activity.deviceController.findIndexOfTime(paramLong1));
        Logger.debug("VideoCropActivity", "onSeekTimeChanged progress= " + paramTimeCropSeekBar.getProgress() + " Time=" + activity.playbackDate);
        activity.timeText.setText(TimeUtils.formatTime(paramLong1, false));
        // Message 1 is queued again only when the first time was set.
        activity.uiHandler.sendEmptyMessageDelayed(1, 5000L);
      }
      else if (paramLong2 != -1L)
      {
        activity.coverFlow.setSelection(activity.deviceController.findIndexOfTime(paramLong2));
      }
      if (activity.handlerView.isPlaying())
        activity.cancelPlayback();
      activity.dismissHintPopups();
    }
  }

  @Override
  public void onCropStart(TimeCropSeekBar paramTimeCropSeekBar, long paramLong1, long paramLong2)
  {
  }
}
