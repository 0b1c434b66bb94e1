/*
 * Task started by SdkManager.initAllModules after stage 2 has finished. It launches the INIT_DATA
 * stage (3) for each module via runInitStep and does not wait for those steps, so initData may
 * still be running while isReady already returns true.
 */
package com.bririrex.app.sdk;

import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.Iterator;

class SdkInitAllTask extends VRunnable {

    final SdkManager owner;
    final ArrayList tasks;

    SdkInitAllTask(SdkManager owner, String name, ArrayList tasks) {
        super(name);
        this.owner = owner;
        this.tasks = tasks;
    }

    @Override
    public void work() {
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            // The list is raw, so each element is cast; an element that is not a BaseManager
            // throws ClassCastException here.
            BaseManager m = (BaseManager) it.next();
            owner.runInitStep(new SdkInitStep(3), m);
        }

    }
}
