/*
 * Looks up a street address for the VOD device's position. The background step reverse-geocodes
 * its latitude, longitude and GPS type, and the UI step writes the result into addressText.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.GeocodeService;

class VodLocationTask extends AsyncTask<Object, Void, LocationInfo>
{
  final VodPlayerActivity activity;

  VodLocationTask(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected LocationInfo doInBackground(Object... params)
  {
    return queryLocation(params);
  }

  @Override
  protected void onPostExecute(LocationInfo location)
  {
    showLocation(location);
  }

  protected LocationInfo queryLocation(final Object... params)
  {
    // Reads the coordinates on the background thread at the time the task runs, not when it was
    // created.
    return GeocodeService.reverseGeocode(new GeoPoint(activity.vodDevice.latitude, activity.vodDevice.longitude, activity.vodDevice.gpsType));
  }

  protected void showLocation(LocationInfo location)
  {
    // A null result leaves the existing address text as it is.
    if (location != null)
      activity.addressText.setText(location.getFullAddress());
  }
}
