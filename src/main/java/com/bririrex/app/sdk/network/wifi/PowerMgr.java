/*
 * Holds the system PowerManager, fetched in the constructor from the given context and exposed
 * through a public field; context and sdkMgr are only stored.
 */
package com.bririrex.app.sdk.network.wifi;

import android.content.Context;
import android.os.PowerManager;

import com.bririrex.app.sdk.bz.phone.PhoneMgr;

public class PowerMgr extends NetworkBase {
    private Context          context;
    private PhoneMgr         sdkMgr;
    public PowerManager powerManager;

    public PowerMgr(PhoneMgr sdkMgr, Context context) {
        this.sdkMgr = sdkMgr;
        this.context = context;

        initPowerManager();
    }

    public void initPowerManager() {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }
}
