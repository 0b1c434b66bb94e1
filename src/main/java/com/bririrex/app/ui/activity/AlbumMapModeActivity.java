/*
 * Makes an AlbumMapModeView the whole content view under a trip-by-map title and forwards the
 * activity's lifecycle to it, with low memory mapped to onHide.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.bririrex.app.R;
import com.bririrex.app.ui.handlerview.AlbumMapModeView;

public class AlbumMapModeActivity extends InternetNeedActivity {
    private AlbumMapModeView mapView;
    private ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built with the saved state bundle, which is null on a fresh start, before it
        // becomes the content view.
        mapView = new AlbumMapModeView(this, savedInstanceState);
        setContentView(mapView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initActionBar();
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.trip_by_map));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onNetStateChanged(boolean available) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onShow follows onResume on every resume.
        mapView.onResume();
        mapView.onShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The base class saves its state first, then outState is passed to mapView.restoreState.
        mapView.restoreState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory only hides the map; nothing else here is released.
        mapView.onHide();
    }
}
