/*
 * Handles the region screen's buttons. Confirm turns the highlighted crop rectangle into parts per
 * ten thousand of the preview size and saves it with RegionSaveTask on TaskExecutor. Close
 * finishes the activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.TaskExecutor;

class RegionChooseClickListener
  implements View.OnClickListener
{
  final VideoRegionChooseActivity activity;

  RegionChooseClickListener(VideoRegionChooseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.region_bottom_confirm_img:
      {
        // crop rectangle as parts per ten thousand of the preview size
        int i = activity.highlightView.getCropRect().left * 10000 / activity.videoWidth;
        // Integer division drops the fraction; for example, top 90 on a height of 360 gives
        // 90*10000/360 = 2500, and left 100 on a width of 640 gives 1562.
        int j = activity.highlightView.getCropRect().top * 10000 / activity.videoHeight;
        int k = activity.highlightView.getCropRect().width() * 10000 / activity.videoWidth;
        int m = activity.highlightView.getCropRect().height() * 10000 / activity.videoHeight;
        TaskExecutor.execute(new RegionSaveTask(this, i, j, k, m));
        break;
      }
    case R.id.region_bottom_close_img:
      activity.finish();
      break;
    default:
      break;
    }
  }
}
