/*
 * Named VRunnable whose work writes the owning report's create-to-screen-show time and activity
 * name through SlowOpenReport.writeLog.
 */
package com.bririrex.app.ui.launchstats;

import com.bririrex.app.sdk.utils.VRunnable;

class WriteOpenTimeTask extends VRunnable {
    WriteOpenTimeTask(SlowOpenReport owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        owner.writeLog(owner.screenShowTime - owner.createTime, owner.activityName);
    }

    final SlowOpenReport owner;

}
