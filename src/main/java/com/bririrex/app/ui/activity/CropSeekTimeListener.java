/*
 * Reacts when the user ends a crop drag on the time seek bar. It moves the cover-flow selection to
 * the matching thumbnail and updates playbackDate and the time label. It then re-arms uiHandler
 * message 1, stops a playing preview and hides the hint popups. Start and change events are
 * ignored.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.seekbar.TimeCropListener;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

class CropSeekTimeListener
  implements TimeCropListener
{
  final VideoCropActivity activity;

  CropSeekTimeListener(VideoCropActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCropChanged(TimeCropSeekBar seekBar, long startTime, long endTime)
  {
  }

  @Override
  public void onCropEnd(TimeCropSeekBar seekBar, long startTime, long endTime, boolean fromUser)
  {
    if (fromUser)
    {
      activity.uiHandler.removeMessages(1);
      activity.isTouching = false;
      // A start time of -1 means there is no start. In that case the end time, if set, only moves
      // the selection and leaves playbackDate and the label alone.
      if (startTime != -1L)
      {
        // startTime is in milliseconds and playbackDate in seconds, while findIndexOfTime and
        // formatTime take the millisecond value.
        activity.playbackDate = (startTime / 1000L);
        activity.coverFlow.setSelection(activity.deviceController.findIndexOfTime(startTime));
        Logger.debug("VideoCropActivity", "onSeekTimeChanged progress= " + seekBar.getProgress() + " Time=" + activity.playbackDate);
        activity.timeText.setText(TimeUtils.formatTime(startTime, false));
        // Message 1 was removed above, so only one delayed copy stays pending, due 5000 ms after
        // this drag.
        activity.uiHandler.sendEmptyMessageDelayed(1, 5000L);
      }
      else if (endTime != -1L)
      {
        activity.coverFlow.setSelection(activity.deviceController.findIndexOfTime(endTime));
      }
      if (activity.handlerView.isPlaying())
        activity.cancelPlayback();
      activity.dismissHintPopups();
    }
  }

  @Override
  public void onCropStart(TimeCropSeekBar seekBar, long startTime, long endTime)
  {
  }
}
