package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * Handles a cover flow selection. It acts only while the user is touching or on the first
 * selection.
 */
class CropSpinnerSelectListener
  implements AdapterView.OnItemSelectedListener
{
  final VideoCropActivity activity;

  CropSpinnerSelectListener(VideoCropActivity paramVideoCropActivity)
  {
    activity = paramVideoCropActivity;
  }

  @Override
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Seek listeners clear isTouching before they call setSelection, so their own selection
    // changes are ignored here. That stops a loop between the two.
    if ((activity.isTouching) || (activity.isFirstSelect))
    {
      // Pending message 1 is dropped first. It is posted again below after 5000 ms.
      activity.uiHandler.removeMessages(1);
      // Selections are ignored while the player is preparing or buffering.
      if ((!activity.handlerView.isPreparing()) && (!activity.handlerView.isBuffering()))
      {
        Object localObject = activity.coverFlow.getSelectedItem();
        if (localObject != null)
        {
          long l = ((ThumbInfo)localObject).time;
          // Thumb time is in milliseconds and playbackDate is in seconds. For example, 90500 gives
          // 90, and the fraction is dropped.
          activity.playbackDate = (l / 1000L);
          // This holds for every item except the last one.
          if (paramInt < -1 + activity.coverFlow.getCount())
          {
            activity.timeCropSeekBar.setProgressByTime(activity.playbackDate);
            activity.dismissHintPopups();
            // Runs only once. It queues message 1 after 5000 ms and message 2 after 800 ms.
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
          activity.timeText.setText(TimeUtils.formatTime(l, false));
          Logger.debug("VideoCropActivity", "position = " + paramInt + " playbackDate=" + activity.playbackDate);
          if (activity.isTouching)
            activity.uiHandler.sendEmptyMessageDelayed(1, 5000L);
        }
        // A new position stops any playback that is running.
        if (activity.handlerView.isPlaying())
          activity.cancelPlayback();
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }
}
