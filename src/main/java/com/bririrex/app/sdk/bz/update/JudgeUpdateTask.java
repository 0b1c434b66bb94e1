/*
 * Parses the server's version response into the shared list and then acts on the outcome. On
 * success it checks devices and downloads all update files if internet Wi-Fi is connected;
 * otherwise it refreshes the update info again. Either way it sends the finishing notifications
 * and clears the manager's isChecking flag.
 */
package com.bririrex.app.sdk.bz.update;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;

import java.util.List;

class JudgeUpdateTask extends SimpleTask {

    final UpdateManager manager;
    final List allNeedDownInfos;

    JudgeUpdateTask(UpdateManager manager, List allNeedDownInfos){
        this.manager = manager;
        this.allNeedDownInfos = allNeedDownInfos;
    }

    @Override
    protected void onPostExecute(Object result) {
        onJudged((Boolean) result);
    }

    @Override
    protected Object doInBackground(Object param) {
        return judgeNeedUpdate(param);
    }

    protected Boolean judgeNeedUpdate(Object arg) {
        // A return of 0 counts as success, and only then is checkDevUpdate run on the same list.
        int ret = manager.parseVersionResponse(allNeedDownInfos);
        boolean re = 0 == ret;
        if (re) manager.checkDevUpdate(allNeedDownInfos);

        return re;
    }

    protected void onJudged(Boolean result) {
        // 考虑判断是否有wifi,有的化才去下载
        if (result) {// 有数据
            Logger.debug("UpdateMgr", "after judge update allNeedDownInfos:" + manager.needDownInfos.toString());
            if (SdkManager.getInstance().taskManager.deviceCtrl.isInternetWifiConnected()) {
                Logger.debug("UpdateMgr", "AppLib.getInstance().phoneMgr.netMgr.isInternetWifiConnected()");
                // 去下载
                manager.downloadAllUpdateFiles();
            }
            manager.notifyMessage(459009, null);
        } else {
            //在获取版本信息之后,重新更新信息
            manager.forceRefreshUpdateInfo2();
        }

        manager.notifyMessage(459011, true);
        // manualCheck is a static flag, cleared here so the extra notification goes out once per
        // manual check.
        if(UpdateManager.manualCheck){
            UpdateManager.manualCheck = false;
            manager.notifyMessage(459266, true);
        }
        manager.isChecking = false;
    }

}
