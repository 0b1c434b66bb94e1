/*
 * Holds the name and value views of one device info row.
 */
package com.bririrex.app.ui.activity;

import android.widget.TextView;

class DeviceInfoItemHolder {
    TextView   nameView;
    TextView   valueView;
}
