/*
 * Connects to the chosen device off the UI thread, then starts the region screen's player on that
 * device's stream on the UI thread. The connect call is made at most twice, and the player is
 * paused first whatever the result.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

class RegionPlayTask extends AsyncTask<Object, Integer, Boolean>
{
  final RegionPwdDialogCallback callback;

  RegionPlayTask(RegionPwdDialogCallback callback)
  {
    this.callback = callback;
  }

  @Override
  protected Boolean doInBackground(Object... params)
  {
    return sendWatchRequest(params);
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    applyPlayResult(success);
  }

  protected Boolean sendWatchRequest(Object... params)
  {
    boolean bool = SdkManager.getInstance().userTracker.connect(callback.task.getCurOprDev(), 1, "");
    if (!bool)
    {
      // one retry after a short pause
      ThreadUtils.sleep(500L);
      bool = SdkManager.getInstance().userTracker.connect(callback.task.getCurOprDev(), 1, "");
    }
    return Boolean.valueOf(bool);
  }

  protected void applyPlayResult(Boolean success)
  {
    try
    {
      callback.activity.player.pause();
      // A failed connect returns from inside the try, so isStarted is not cleared on this path.
      if (!success.booleanValue())
        return;
      callback.activity.player.setScaleType(9);
      // If the callback holds no surface view, the player keeps its current surface.
      if (callback.view != null)
        callback.activity.player.setSurfaceView(callback.view);
      callback.activity.player.restart();
      callback.activity.player.setDecodeMode(callback.task.streamType);
      callback.activity.player.play(callback.task.ipAddr, 0);
      // device is set only after play returns without a PlayerException, and RegionSaveTask reads
      // it.
      callback.activity.device = callback.task;
    }
    catch (PlayerException e)
    {
      // After a PlayerException is logged, device is left unchanged and isStarted is still cleared
      // below.
      Logger.logException("VideoRegionChooseActivity", e);
    }
    callback.activity.isStarted = false;
  }
}
