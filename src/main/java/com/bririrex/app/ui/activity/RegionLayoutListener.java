/*
 * Runs once after the surface view's layout and reads its size. It shrinks one side so the preview
 * is 16:9 and passes that size to the player. It then sets up the crop region and makes the back
 * view clickable.
 */
package com.bririrex.app.ui.activity;

import android.view.ViewTreeObserver;

import com.bririrex.app.sdk.utils.Logger;

class RegionLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final VideoRegionChooseActivity activity;

  RegionLayoutListener(VideoRegionChooseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGlobalLayout()
  {
    // Removing itself first keeps later layout passes from resizing the player again.
    activity.surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    activity.videoWidth = activity.surfaceView.getWidth();
    activity.videoHeight = activity.surfaceView.getHeight();
    // fit the preview into a 16:9 frame
    double d1 = 1.7777777777777777D;
    // With a zero side, the ratio stays at 16:9, which takes the else branch and derives the
    // height from the width.
    if ((activity.videoWidth != 0) && (activity.videoHeight != 0))
      d1 = (double)activity.videoWidth / activity.videoHeight;
    // A frame wider than 16:9 narrows the width, otherwise the height is cut: 1920x900 gives width
    // 1600, and 1080x1920 gives height 607.
    if (d1 > 1.7777777777777777D)
      activity.videoWidth = (int)(1.7777777777777777D * activity.videoHeight);
    else
      activity.videoHeight = ((int)(activity.videoWidth / 1.7777777777777777D));
    activity.player.setWidth(activity.videoWidth);
    activity.player.setHeight(activity.videoHeight);
    Logger.debug("VideoRegionChooseActivity", "initMeasureSurfaceLayout surfaceView width = " + activity.videoWidth + ", height = " + activity.videoHeight);
    activity.setupCropRegion();
    activity.backView.setClickable(true);
  }
}
