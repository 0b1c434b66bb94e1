package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Without a logged-on user, reports the app's running time and devices, as login does, and clears
 * the counted time once the report is accepted.
 */
class FeedbackStatisTask extends VRunnable {
    final AccountService owner;

    FeedbackStatisTask(AccountService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        if (owner.submitAppRunningTime() == 0) {
            Prefs.put("app_last_running_time_taglong", 0L);
            Logger.info("AccountService", "submit app running time successed!!  clear app_last_running_time");
        }
    }
}
