/*
 * Handles user moves of the crop seek bar's position. It converts the progress to seconds, selects
 * the matching thumbnail and writes that time back to the bar. It then updates the time label,
 * stops a playing preview and re-arms uiHandler message 1 for 5000 ms.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.seekbar.TimeCropPositionListener;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

class CropTotalSeekListener
  implements TimeCropPositionListener
{
  final VideoCropActivity activity;

  CropTotalSeekListener(VideoCropActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPositionChanged(TimeCropSeekBar seekBar, int progress, boolean fromUser)
  {
    // Only changes made by the user move the selection. dismissHintPopups below runs for every
    // change.
    if (fromUser)
    {
      activity.isTouching = false;
      activity.uiHandler.removeMessages(1);
      // progressToTime gives seconds; it is multiplied by 1000 for findIndexOfTime and formatTime,
      // which take milliseconds here, so 95 becomes 95000.
      activity.playbackDate = seekBar.progressToTime(progress);
      activity.coverFlow.setSelection(activity.deviceController.findIndexOfTime(1000L * activity.playbackDate));
      // The converted time is written back so the bar's progress follows playbackDate rather than
      // the raw touch progress.
      activity.timeCropSeekBar.setProgressByTime(activity.playbackDate);
      Logger.debug("VideoCropActivity", "onTotalSeek progress= " + seekBar.getProgress() + " Time=" + activity.playbackDate);
      activity.timeText.setText(TimeUtils.formatTime(1000L * activity.playbackDate, false));
      if (activity.handlerView.isPlaying())
        activity.cancelPlayback();
      activity.uiHandler.sendEmptyMessageDelayed(1, 5000L);
    }
    activity.dismissHintPopups();
  }

  @Override
  public void onTouchDown(TimeCropSeekBar seekBar)
  {
  }
}
