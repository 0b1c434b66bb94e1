/*
 * Applies a rectangle returned by the device to SettingDeviceAdvancedFragment. rowSwitchW is
 * hidden first and shown again only when the result is a JSON response whose px, py, w and h pass
 * inRange; in that case the four values are stored in the fragment.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import org.json.JSONObject;

import com.bririrex.app.sdk.transport.response.JsonResponse;

class PreviewRectUpdater implements Runnable {

    final SettingDeviceAdvancedFragment fragment;

    final Object result;

    PreviewRectUpdater(SettingDeviceAdvancedFragment fragment, Object result) {
        this.fragment = fragment;
        this.result = result;
    }

    public void run() {
        this.fragment.rowSwitchW.setVisibility(View.GONE);
        if (this.result instanceof JsonResponse) {
            JSONObject json = ((JsonResponse) this.result).json;
            // optInt yields 0 for a missing key, so absent fields reach inRange as zeros.
            int px = json.optInt("px");
            int py = json.optInt("py");
            int w = json.optInt("w");
            int h = json.optInt("h");
            if (this.fragment.inRange(px, py, w, h)) {
                this.fragment.lastValueY = px;
                this.fragment.lastValueZ = py;
                this.fragment.lastValueAa = w;
                this.fragment.lastValueAb = h;

                this.fragment.rowSwitchW.setVisibility(View.VISIBLE);
            }
        }
    }
}
