/*
 * Receives snapshot results from the player. A success is logged and handed to showSnapshot on the
 * UI thread through VodSnapshotResultRunnable. A failure is only logged with its error code.
 */
package com.bririrex.app.ui.activity;

import com.lorsavex.sdk.api.IPlayer;
import com.bririrex.app.sdk.utils.Logger;

class VodSnapshotListener
  implements IPlayer.OnSnapshotListener
{
  final VodPlayerActivity activity;

  VodSnapshotListener(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSnapshotSuccess(String path)
  {
    Logger.debug("VodPlayerActivity", "onSnapshotSuccess saveFullPath =  " + path);
    activity.runOnUiThread(new VodSnapshotResultRunnable(this, path));
  }

  @Override
  public void onSnapshotFail(int errorCode)
  {
    Logger.debug("VodPlayerActivity", "errorCode = " + errorCode);
  }
}
