package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * Handles a tap on a cover flow item. Unlike selection, it has no touch or first-select condition.
 */
class CropSpinnerClickListener
  implements AdapterView.OnItemClickListener
{
  final VideoCropActivity activity;

  CropSpinnerClickListener(VideoCropActivity paramVideoCropActivity)
  {
    activity = paramVideoCropActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = activity.coverFlow.getSelectedItem();
    if (localObject != null)
    {
      long l = ((ThumbInfo)localObject).time;
      activity.playbackDate = (l / 1000L);
      // The last item leaves the seek bar where it is.
      if (paramInt < -1 + activity.coverFlow.getCount())
      {
        activity.timeCropSeekBar.setProgressByTime(activity.playbackDate);
        activity.dismissHintPopups();
      }
      activity.timeText.setText(TimeUtils.formatTime(l, false));
    }
    // Runs even when nothing is selected.
    activity.refreshPlayback();
  }
}
