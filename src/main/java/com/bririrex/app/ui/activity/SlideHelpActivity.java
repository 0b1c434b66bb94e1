/*
 * Shows a static help page by setting the action bar title and inflating the help layout, and
 * reports through requiresDevice that it needs no device.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;

import com.bririrex.app.R;

public class SlideHelpActivity extends AbsActionbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.setting_help_help);
        setContentView(R.layout.activity_slidehelp);
    }
    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
