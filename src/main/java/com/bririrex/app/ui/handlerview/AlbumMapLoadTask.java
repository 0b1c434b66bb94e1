/*
 * Builds map markers for geotagged photos. The background step asks the view's data source for at
 * most 200 photos, or 100 on low-memory devices, and wraps each one in a GeoPoint that carries the
 * photo as its data. It stores that list on the view, and the UI-thread step then hands the stored
 * list to the view's cluster manager.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class AlbumMapLoadTask extends AsyncTask<Object, Void, Void> {

    final AlbumMapModeView   view;

    AlbumMapLoadTask(AlbumMapModeView view) {
        super();
        this.view = view;
    }

    protected Void loadGpsMarkers(Object... params) {
        List<GeoPoint> items = new ArrayList<GeoPoint>();
        int maxSize = 200;
        if (SdkConfig.lowMemoryDevice) {
            maxSize = 100;
        }
        List<PhotoItem> allList = view.dataSource.getGpsPhotos(maxSize);
        Logger.debug("AlbumMapModeView", "gps img size = " + allList.size());
        for (PhotoItem pie : allList) {
            items.add(new GeoPoint(pie.latitude, pie.longitude, 0).setData(pie));
        }

        // Kept on the view rather than returned, because showMarkers reads it back from there on
        // the UI thread.
        view.mapItems = items;
        return null;
    }

    protected void showMarkers(Void result) {
        view.clusterManager.setPoints(view.mapItems);
    }

    @Override
    protected Void doInBackground(Object... params) {
        return loadGpsMarkers(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showMarkers(result);
    }
}
