package com.bririrex.app.sdk.bz.media;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;

/**
 * Hears about the media chosen for a story: an address found for one of them, and the end of a
 * change to the chosen media. Called on the thread that looked the addresses up.
 */
public abstract class ResObjListener {

    public abstract void onItemAdded(LocationInfo location);

    public abstract void onDataChanged();
}
