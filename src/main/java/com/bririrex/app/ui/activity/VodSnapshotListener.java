package com.bririrex.app.ui.activity;

import com.lorsavex.sdk.api.IPlayer;
import com.bririrex.app.sdk.utils.Logger;

/**
 * A successful snapshot is handed to the UI thread. A failure only logs its code.
 */
class VodSnapshotListener
  implements IPlayer.OnSnapshotListener
{
  final VodPlayerActivity activity;

  VodSnapshotListener(VodPlayerActivity paramVodPlayerActivity)
  {
    activity = paramVodPlayerActivity;
  }

  @Override
  public void onSnapshotSuccess(String paramString)
  {
    Logger.debug("VodPlayerActivity", "onSnapshotSuccess saveFullPath =  " + paramString);
    // runOnUiThread makes onSnapshotSaved run on the UI thread whatever thread reported success.
    activity.runOnUiThread(new VodSnapshotResultRunnable(this, paramString));
  }

  @Override
  public void onSnapshotFail(int paramInt)
  {
    Logger.debug("VodPlayerActivity", "errorCode = " + paramInt);
  }
}
