/*
 * Shows an about screen whose action-bar title is the about string and whose up arrow closes it.
 * The version label shows SdkManager's tag field, and requiresDevice answers false for this
 * screen.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.activity.AbsActionbarActivity;

/**
 * RoadEyes 关于页面：应用名称和版本号
 */
public class AboutActivityRE extends AbsActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.about));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The content view is set before the label is looked up, so findViewById finds it.
        setContentView(R.layout.activity_about_re);
        ((TextView) findViewById(R.id.about_version_label)).setText(SdkManager.getInstance().tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen, going back to whatever lies below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
