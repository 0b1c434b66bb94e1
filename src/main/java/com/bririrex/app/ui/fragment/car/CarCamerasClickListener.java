/*
 * Handles the car screen's header and empty-state clicks. One opens the side menu. One connects to
 * the first known device, or opens a device search if there is none. The empty hint always opens
 * the device search.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.activity.DeviceSearchActivity;
import com.bririrex.app.ui.helper.DeviceConnector;

class CarCamerasClickListener implements View.OnClickListener {
    final CamerasFragment4Car fragment;

    CarCamerasClickListener(CamerasFragment4Car outer) {
        this.fragment = outer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_car:
                // Marks the fragment as suspended before the menu opens over it.
                fragment.suspended = true;
                fragment.mainActivity.openMenu();
                break;
            case R.id.car_camera:
                // When at least one device exists, the break inside this block ends the case, so
                // the search activity is reached only for a null or empty list. A null first entry
                // skips the connect call but still breaks.
                if (fragment.devList != null && !fragment.devList.isEmpty()) {
                    DeviceInfo dev = fragment.devList.get(0);
                    if (dev != null)
                        DeviceConnector.connectDevice(fragment.getActivity(), dev, new ConnectDialogCallback(fragment, dev, null, true), false ,true);
                    break;
                }
                Intent intent = new Intent(fragment.getActivity(), DeviceSearchActivity.class);
                // Uses request code 6, the same as the empty hint, so both launches come back
                // with the same code.
                fragment.getActivity().startActivityForResult(intent, 6);
                break;
            case R.id.empty_hint_view:
                // Reuses the intent variable declared in the car_camera case, since all cases of a
                // switch share one scope.
                intent = new Intent(fragment.getActivity(), DeviceSearchActivity.class);
                fragment.getActivity().startActivityForResult(intent, 6);
                break;
        }
    }
}
