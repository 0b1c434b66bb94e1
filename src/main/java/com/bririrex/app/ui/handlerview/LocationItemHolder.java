/*
 * Caches the state of one thumbnail row in the nearby location strip, meaning its position, its
 * location, its image and its video badge, and is stored as the row view's tag.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.beltetix.filecache.widget.VNetworkImageView;

class LocationItemHolder {
    int position;
    View badgeView;
    ResLocation location;
    VNetworkImageView imageView;
    final NearbyLocationAdapter adapter;

    LocationItemHolder(NearbyLocationAdapter adapter) {
        this.adapter = adapter;
    }
}
