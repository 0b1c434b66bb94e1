/*
 * Replaces the raw start and end coordinates of the activity's traces with reverse-geocoded place
 * text, saving each changed track to the local store. It runs in the background and then refreshes
 * the list adapter on the UI thread. Positions are held as two numbers joined by "////". A trace
 * whose startPos lacks that separator is taken as already converted.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.Logger;

class TraceCoordConvertTask extends AsyncTask<Object, Integer, Void> {

    final TracesActivity activity;
    TraceCoordConvertTask(TracesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return convertTrackPositions(params);
    }

    @Override
    protected void onPostExecute(Void value) {
        onConvertFinished(value);
    }

    protected Void convertTrackPositions(Object... params) {
        for (int idx = 0; idx < activity.traces.size(); idx++) {
            try {
                com.bririrex.app.sdk.bz.paiyouq.model.Resfrag resfrag = activity.traces.get(idx);
                // Only startPos is checked, and endPos is split the same way. For example,
                // "a////b" splits into ["a", "b"], which go in that order to GeoPoint with the
                // track's GPS type.
                if (!resfrag.track.startPos.contains("////")) {
                    continue;
                }
                String[] startGps = resfrag.track.startPos.split("////");
                String[] endGps = resfrag.track.endPos.split("////");
                LocationInfo startLocation = GeocodeService.reverseGeocode(new GeoPoint(startGps[0], startGps[1],
                        resfrag.track.gpsType));
                LocationInfo endLocation = GeocodeService.reverseGeocode(new GeoPoint(endGps[0], endGps[1],
                        resfrag.track.gpsType));
                // If either lookup returns nothing, the trace keeps its raw text and will be tried
                // again on the next run.
                if (startLocation == null || endLocation == null)
                    continue;

                resfrag.track.startPos = startLocation.formatTemplate();
                resfrag.track.endPos = endLocation.formatTemplate();
                TrackManager.getDefault().localStore.updateTrack(resfrag.track);
            } catch (Exception e) {
                Logger.error("TracesActivity", e.toString());
            }

        }
        return null;
    }

    protected void onConvertFinished(Void value) {
        activity.adapter.notifyDataSetChanged();
        super.onPostExecute(value);
    }
}
