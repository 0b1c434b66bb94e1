/*
 * Runs one initialization stage of one BaseManager and then marks its SdkInitStep done, which is
 * the flag SdkManager.waitForTasks polls.
 */
package com.bririrex.app.sdk;

import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * 任务task类
 */
class SdkInitStepTask extends VRunnable {
    final SdkManager owner;
    final SdkInitStep step;
    final BaseManager module;

    SdkInitStepTask(SdkManager owner, String name,SdkInitStep step,  BaseManager module) {
        super(name);
        this.owner = owner;
        this.step=step;
        this.module=module;
    }

    /*
    根据步骤执行
     */
    @Override
    public void work() {
        // An unknown stage calls nothing but is still marked done.
        switch (step.stage) {
            case SdkInitStep.PRE_INIT:
                module.preInit();
                break;
            case SdkInitStep.INIT:
                module.init();
                break;
            case SdkInitStep.INIT_DATA:
                module.initData();
                break;
            default:
                break;
        }
        // In debug builds done is set here, and only after the module call returns normally.
        // Otherwise it is set in onCleanup, so waiting depends on VRunnable invoking that hook.
        if(SdkConfig.isDebug) {
            step.done = true;
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        if(!SdkConfig.isDebug) {
            //非调试版本在清理阶段标记完成
            step.done = true;
        }
    }
}
