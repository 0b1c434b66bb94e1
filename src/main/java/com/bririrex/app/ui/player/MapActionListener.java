/*
 * Relays the detail fragment's close event to the map view, which closes its detail panel.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.ui.fragment.DetailCloseListener;

class MapActionListener implements DetailCloseListener {
    final FrameMapView view;

    MapActionListener(FrameMapView view) {
        this.view = view;
    }

    @Override
    public void onClose() {
        view.closeDetail();
    }
}
