/*
 * Handles a tap on a cover-flow thumbnail. It takes the selected thumbnail's time as playbackDate
 * and moves the seek bar there unless the item is the last one. It then updates the time label and
 * refreshes playback.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.utils.TimeUtils;

class CropSpinnerClickListener
  implements AdapterView.OnItemClickListener
{
  final VideoCropActivity activity;

  CropSpinnerClickListener(VideoCropActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object selected = activity.coverFlow.getSelectedItem();
    if (selected != null)
    {
      long thumbTime = ((ThumbInfo)selected).time;
      activity.playbackDate = (thumbTime / 1000L);
      // The last item is excluded: with 10 items, positions 0 to 8 move the seek bar and position
      // 9 does not.
      if (position < -1 + activity.coverFlow.getCount())
      {
        activity.timeCropSeekBar.setProgressByTime(activity.playbackDate);
        activity.dismissHintPopups();
      }
      activity.timeText.setText(TimeUtils.formatTime(thumbTime, false));
    }
    // refreshPlayback runs even when nothing is selected.
    activity.refreshPlayback();
  }
}
