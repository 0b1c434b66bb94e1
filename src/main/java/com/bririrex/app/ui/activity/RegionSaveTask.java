package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Sends the scaled region to the device and reports the result.
 */
class RegionSaveTask extends AsyncTask<Object, Integer, Boolean>
{
  final RegionChooseClickListener chooser;
  final int left;
  final int top;
  final int width;
  final int height;

  RegionSaveTask(RegionChooseClickListener chooser, int left, int top, int width, int height)
  {
    this.chooser = chooser;
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }

  @Override
  protected Boolean doInBackground(Object... params)
  {
    return runInBackground(params);
  }

  @Override
  protected void onPostExecute(Boolean saved)
  {
    showSaveResult(saved);
  }

  protected Boolean runInBackground(final Object... params)
  {
    // Uses device, which RegionPlayTask sets again only after the stream opens.
    return Boolean.valueOf(chooser.activity.setClipRegion(chooser.activity.device, left, top, width, height));
  }

  protected void showSaveResult(Boolean saved)
  {
    // On success, the values are stored and the screen closes. On failure,
    // only a toast is shown and the screen stays open.
    if (saved.booleanValue())
    {
      ToastUtils.show(R.string.region_save_success);
      chooser.activity.setDefaultPx(left);
      chooser.activity.setDefaultPy(top);
      chooser.activity.setDefaultW(width);
      chooser.activity.setDefaultH(height);
      chooser.activity.finish();
    }
    else
    {
      ToastUtils.show(R.string.region_save_failed);
    }
  }
}
