/*
 * Looks up the street address for one coordinate pair off the UI thread and writes it into a
 * push-message list row. doInBackground hands off to requestAddress, and the LocationInfo it
 * returns reaches showAddress through onPostExecute, so the row's view is touched only on the UI
 * thread.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.GeocodeService;

class AddressLoadTask extends AsyncTask {
  final PushMsgAdapter adapter;
  final double[] latLng;
  final PushMsgViewHolder holder;

  AddressLoadTask(PushMsgAdapter adapter, double[] latLng, PushMsgViewHolder holder) {
    this.adapter = adapter;
    this.latLng = latLng;
    this.holder = holder;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return requestAddress(params);
  }

  @Override
  protected void onPostExecute(Object result) {
    showAddress((LocationInfo) result);
  }

  protected LocationInfo requestAddress(Object... params) {
    // Index 0 and index 1 of latLng become the first two GeoPoint arguments, with 0 as the third.
    GeoPoint geoPoint = new GeoPoint(latLng[0], latLng[1], 0);
    return GeocodeService.reverseGeocode(geoPoint);
  }

  protected void showAddress(LocationInfo locationInfo) {
    // A null lookup result leaves the row's address text as it was.
    if (locationInfo != null)
      holder.addressView.setText(adapter.context.getString(R.string.camera_list_item_address)
          + locationInfo.getFullAddress());
  }
}
