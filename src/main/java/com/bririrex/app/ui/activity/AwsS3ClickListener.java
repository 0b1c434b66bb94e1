/*
 * Click listener that calls AwsS3Activity.saveConfig for any view it is attached to, without
 * checking which view was clicked.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class AwsS3ClickListener implements View.OnClickListener {
    final AwsS3Activity activity;
    
    AwsS3ClickListener(AwsS3Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Only starts saveConfig. Nothing is saved here.
        activity.saveConfig();
    }
}
