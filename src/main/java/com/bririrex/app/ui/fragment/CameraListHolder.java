/*
 * Holds one camera row's name view and switch, kept in the row's tag.
 */
package com.bririrex.app.ui.fragment;

import android.widget.TextView;

import com.bririrex.app.ui.widget.switcher.Switch;

class CameraListHolder {
    TextView name;
    Switch cameraSwitch;
}
