/*
 * Completion flag for one stage of one module: stage selects PRE_INIT, INIT or INIT_DATA. done is
 * volatile because SdkInitStepTask writes it while SdkManager.waitForTasks polls it from the
 * waiting thread.
 */
package com.bririrex.app.sdk;

class SdkInitStep {

    static final int PRE_INIT = 1;
    static final int INIT = 2;
    static final int INIT_DATA = 3;

    volatile boolean done;
    int stage;

    SdkInitStep(int stage) {
        this.stage = stage;
    }
}
