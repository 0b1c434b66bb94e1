/*
 * Handles a change of the selected cover-flow thumbnail, but only during a touch or on the first
 * selection while isFirstSelect is set. It syncs playbackDate, the seek bar and the time label to
 * the thumbnail. For the last item it shows the hint popups, and it stops a playing preview.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;

class CropSpinnerSelectListener
  implements AdapterView.OnItemSelectedListener
{
  final VideoCropActivity activity;

  CropSpinnerSelectListener(VideoCropActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Selections made in code outside a touch are ignored once isFirstSelect is false.
    if ((activity.isTouching) || (activity.isFirstSelect))
    {
      activity.uiHandler.removeMessages(1);
      // While the player is preparing or buffering, the whole update is skipped, though message 1
      // has already been removed.
      if ((!activity.handlerView.isPreparing()) && (!activity.handlerView.isBuffering()))
      {
        Object selected = activity.coverFlow.getSelectedItem();
        if (selected != null)
        {
          long thumbTime = ((ThumbInfo)selected).time;
          // Thumb time is in milliseconds and playbackDate is in seconds. For example, 90500 gives
          // 90, and the fraction is dropped.
          activity.playbackDate = (thumbTime / 1000L);
          if (position < -1 + activity.coverFlow.getCount())
          {
            activity.timeCropSeekBar.setProgressByTime(activity.playbackDate);
            activity.dismissHintPopups();
            // This branch runs once: it clears the flag, shows the seek bar without its popup, and
            // schedules messages 1 and 2 at 5000 ms and 800 ms.
            if (activity.isFirstSelect)
            {
              activity.isFirstSelect = false;
              activity.timeCropSeekBar.setVisibilityNotPopup();
              activity.uiHandler.sendEmptyMessageDelayed(1, 5000L);
              activity.uiHandler.sendEmptyMessageDelayed(2, 800L);
            }
          }
          else
          {
            // last item: jump the seek bar to its end
            activity.timeCropSeekBar.setProgressMax(true);
            activity.showHintPopups();
          }
          activity.timeText.setText(TimeUtils.formatTime(thumbTime, false));
          Logger.debug("VideoCropActivity", "position = " + position + " playbackDate=" + activity.playbackDate);
          // Message 1 is rescheduled here only during a touch; on the first-select path it was
          // already scheduled above.
          if (activity.isTouching)
            activity.uiHandler.sendEmptyMessageDelayed(1, 5000L);
        }
        // This check runs even when no item is selected.
        if (activity.handlerView.isPlaying())
          activity.cancelPlayback();
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
