/*
 * Callback receiving a tapped MarkerOverlay, such as those MarkerMergeManager creates.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;

public interface OverlayClickListener {
    boolean onOverlayClick(MarkerOverlay markerOverlay);
}
