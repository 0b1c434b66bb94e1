/*
 * Receives child-process failure broadcasts in the main process, where
 * VApplication.registerChildProcessReceiver registers it for the one action handled below. The
 * ProcessExceptionInfo extra is logged. In debug or dev mode a toast naming the failed process is
 * also shown. Any other action, and any payload of another type, is ignored.
 */
package com.bririrex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.sync.model.ProcessExceptionInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class ChildProcessReceiver extends BroadcastReceiver {
    final VApplication app;

    ChildProcessReceiver(VApplication app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "BELTETIX_ACTION_NAME_CHILD_PROCESS_EXCEPTION":
                Object extra;
                // Reading a Serializable extra can throw while a malformed payload is
                // unmarshalled, so any RuntimeException is logged and the broadcast is dropped.
                try {
                    extra = intent.getSerializableExtra("extra_serializable");
                } catch (RuntimeException e) {
                    Logger.error("VApplication", "invalid child process exception info");
                    return;
                }
                // instanceof is false for null too, so a missing extra and one of another type are
                // both dropped without a log.
                if (!(extra instanceof ProcessExceptionInfo)) {
                    return;
                }
                ProcessExceptionInfo info = (ProcessExceptionInfo) extra;
                Logger.error("VApplication", info.getMessage());
                if (SdkConfig.isDebug||SdkConfig.isDevMode) {
                    String text=app.getString(R.string.child_process_exit_errror)+" 子进程:"+info.processName+" 挂掉了,请开发人员定位。 ";
                    ToastUtils.show(text);
                }
                break;
            default:
        }
    }
}
