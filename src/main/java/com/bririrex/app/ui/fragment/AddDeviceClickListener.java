/*
 * Click handler that starts AddDeviceIntroActivityRE, using the fragment's mainActivity as the
 * intent context and launching it through the fragment's startActivity.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.ui.third.roadeyes.activity.AddDeviceIntroActivityRE;

class AddDeviceClickListener implements View.OnClickListener{
    CamerasFragment fragment;
    AddDeviceClickListener(CamerasFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.mainActivity, AddDeviceIntroActivityRE.class);
        fragment.startActivity(intent);
    }
}
