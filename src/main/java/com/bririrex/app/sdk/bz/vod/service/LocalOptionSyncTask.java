/*
 * Replays the current user's offline device operations to the server when a logged-in user exists.
 * Beans are sorted, filtered by serverUserId, and each unsynced bean is sent according to its
 * operateType: 0 deletes, 1 authorizes, and 2 uploads the local device record. Beans that were
 * already synced, or whose request returned 0, are deleted afterward. Failed beans, and beans of
 * any other type, stay for a later run. onCleanup clears the service's syncingLocalToServer flag.
 */
package com.bririrex.app.sdk.bz.vod.service;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.CloudDevice;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LocalOptionSyncTask extends VRunnable {
    final VodService service;
    LocalOptionSyncTask(VodService _service, String name){
        super(name);
        this.service = _service;
    }

    @Override
    public void work() {
        //先执行本地操作对云端同步
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        // With no user, or a user who is not logged on, nothing is sent and no bean is removed.
        if (user != null && user.isLogon) {
            // Sorts the shared list in place, so the replay order follows the beans' compareTo.
            Collections.sort(service.localSaveOptBeans);
            Logger.debug("VodService","after localSaveUserOptBeanList:"+service.localSaveOptBeans.toString());
            //筛选出当前用户的数据
            List<LocalSaveUserOptBean> locNedSyncLists = new ArrayList<LocalSaveUserOptBean>();
            for(int i = 0; i<service.localSaveOptBeans.size();i++){
                LocalSaveUserOptBean localSaveUserOptBean = service.localSaveOptBeans.get(i);
                if(service.localSaveOptBeans.get(i).userServerId == user.serverUserId){
                    locNedSyncLists.add(localSaveUserOptBean);
                }
            }

            Logger.debug("VodService","after locNedSyncLists:"+locNedSyncLists.toString());
            List<LocalSaveUserOptBean> nedDelOptBeans = new ArrayList<LocalSaveUserOptBean>();
            for(int i = 0;i< locNedSyncLists.size();i++){
                LocalSaveUserOptBean bean = locNedSyncLists.get(i);
                if(!bean.isSyncServer){
                    switch (bean.operateType){
                        case 0:{
                            if(service.deleteDevices(new String[]{bean.devUuid}) == 0){
                                nedDelOptBeans.add(bean);
                            }
                            break;
                        }
                        case 1:{
                            if(service.authorizeDevices(bean.userServerId,new String[]{bean.devUuid}) == 0){
                                nedDelOptBeans.add(bean);
                            }
                            break;
                        }
                        case 2:{
                            List<CloudDevice> cloudDevs = new ArrayList<CloudDevice>();
                            // The device record is read from settings by uuid at send time, so the
                            // upload carries its current local state.
                            cloudDevs.add(service.toCloudDevice(SdkManager.getInstance().settingsManager.getDevice(bean.devUuid, null),user));
                            if(service.uploadDevices(bean.userServerId, cloudDevs) == 0){
                                nedDelOptBeans.add(bean);
                            }
                            break;
                        }
                    }
                }else{
                    // Beans already marked as synced are removed without any server call.
                    nedDelOptBeans.add(bean);
                }
            }
        for(int i = 0;i<nedDelOptBeans.size();i++){
                service.deleteLocalSaveOptBean(nedDelOptBeans.get(i));
            }
        }
    }

    @Override
    protected void onCleanup() {
        service.syncingLocalToServer = false;
    }
}
