package com.bririrex.app.ui.widget;

import android.content.Intent;

import com.bririrex.app.ui.activity.DevRemoteEventDetailShowActivity;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * When the login callback finishes, opens the remote event detail screen for the owner's device
 * with its uuid and bssid as extras. It opens whether isSuccess is true or false. CLEAR_TOP clears
 * activities above an existing instance in place of stacking another.
 */
class EventDetailListener extends LoginCallback {

    final G4DevListMoreInfoView owner;

    EventDetailListener(G4DevListMoreInfoView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isSuccess) {
        Intent intent = new Intent(owner.activity, DevRemoteEventDetailShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_uuid", owner.device.uuid);
        intent.putExtra("extra_bssid", owner.device.bssid);
        owner.activity.startActivity(intent);
    }
}
