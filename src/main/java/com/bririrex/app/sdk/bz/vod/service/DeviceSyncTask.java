/*
 * Forces a two-way reconciliation of a user's device list between local settings and the server.
 * It first replays this user's pending local delete operations and removes beans that are already
 * synced or whose replay succeeded. It then fetches the remote list and compares it with the local
 * list through List.contains and indexOf, so matching follows DeviceInfo.equals. Local devices are
 * removed, added or uploaded according to their bound flag and lastUseDate. A list-changed
 * notification (264705) is sent, and bindDevicesToUser finishes the run.
 */
package com.bririrex.app.sdk.bz.vod.service;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.CloudDevice;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息强制同步任务
 */
class DeviceSyncTask extends VRunnable {
	final VodService service;
	final User user;

	DeviceSyncTask(VodService _service, String name, User _user) {
		super(name);
		this.service = _service;
		this.user = _user;
	}

	@Override
	public void work() {
		//需要筛选出没有同步成功的本地配置，不能全部直接覆盖

		List<LocalSaveUserOptBean> nedDelOptBeans = new ArrayList<LocalSaveUserOptBean>();
		for (int i = 0; i < service.localSaveOptBeans.size(); i++) {
			LocalSaveUserOptBean bean = service.localSaveOptBeans.get(i);
			// Already synced beans are removed here. Unsynced beans of other users are kept, as
			// LocalOptionSyncTask does.
			if (bean.isSyncServer) {
				nedDelOptBeans.add(bean);
				continue;
			}
			if (bean.userServerId != user.serverUserId) {
				continue;
			}
			// Only delete operations (type 0) are replayed here; beans of other types stay in the
			// list.
			switch (bean.operateType) {
			case 0: {
				if (service.deleteDevices(new String[]{bean.devUuid}) == 0) {
					nedDelOptBeans.add(bean);
				}
				break;
			}

			default:
				break;
			}
		}
		//除去已先同步到服务端的就是没有同步成功的那一部分配置
		for (int i = 0; i < nedDelOptBeans.size(); i++) {
			service.deleteLocalSaveOptBean(nedDelOptBeans.get(i));
		}

		//本地跟服务端的信息可能不同步，需要对等同步
		//先取网络版设备列表，然后本地列表跟网络列表对比，网络列表有的本地缺少就需要进行添加
		List<DeviceInfo> remoteDevs = service.getDevicesByUser(user.serverUserId);
		Logger.debug("VodService","after getRemoteDevs remoteDevs:"+remoteDevs.toString());
		List<DeviceInfo> localDevs = SdkManager.getInstance().settingsManager.getDevices();
		Logger.debug("VodService","after getDevs localDevs:"+localDevs.toString());
		List<DeviceInfo> nedUpdateDev = new ArrayList<DeviceInfo>();
		List<DeviceInfo> nedAddLocalDevs = new ArrayList<DeviceInfo>();
		List<DeviceInfo> nedLocalDelDevs = new ArrayList<DeviceInfo>();
		// When the server returns no devices, every local device is queued for upload, bound or
		// not, and nothing is deleted locally.
		if (remoteDevs.size() == 0) {
			nedUpdateDev.addAll(localDevs);
		} else {
			// For each local device: if it is missing remotely and unbound, it is uploaded; if it
			// is missing remotely and bound, it is deleted locally; if it is present on both
			// sides, it is uploaded only when its local lastUseDate is newer. For example, a
			// remote value of 100 and a local value of 200 queue an upload.
			for (DeviceInfo dev : localDevs) {
				if (!remoteDevs.contains(dev) && !dev.isBound) {
					nedUpdateDev.add(dev);
				}
				if (!remoteDevs.contains(dev) && dev.isBound) {
					nedLocalDelDevs.add(dev);
				}
				if (remoteDevs.contains(dev)) {
					DeviceInfo remoteDev = remoteDevs.get(remoteDevs.indexOf(dev));
					CloudDevice remoteCloudDev = service.toCloudDevice(remoteDev, user);
					CloudDevice localCloudDev = service.toCloudDevice(dev, user);
					if (remoteCloudDev.lastUseDate < localCloudDev.lastUseDate) {
						nedUpdateDev.add(dev);
					}
				}
			}
		}
		Logger.debug("VodService","after nedLocalDelDevs:"+nedLocalDelDevs.toString());
		Logger.debug("VodService","after nedUpdateDev:"+nedUpdateDev.toString());
		// Remote devices that are not present locally are added to local settings.
		for (DeviceInfo dev : remoteDevs) {
			if (!localDevs.contains(dev)) {
				nedAddLocalDevs.add(dev);
			}
		}
		Logger.debug("VodService","after nedAddLocalDevs:"+nedAddLocalDevs.toString());
		//强制同步
		SdkManager.getInstance().settingsManager.removeDevs(nedLocalDelDevs);
		SdkManager.getInstance().settingsManager.addDevs(nedAddLocalDevs);
		service.notifyMessage(264705, null);
		//上传本地需要更新的设备
		List<CloudDevice> cloudDevs = service.toCloudDeviceList(nedUpdateDev, user);
		// isBound is set and persisted only when the whole upload returns 0. After a failed upload
		// the devices stay unbound, so devices missing remotely are queued again on the next sync.
		if(service.uploadDevices(user.serverUserId,cloudDevs) == 0){
			for(DeviceInfo dev:nedUpdateDev){
				dev.isBound = true;
				SdkManager.getInstance().settingsManager.deviceDao.update(dev);
			}
		}

		service.bindDevicesToUser(user);

	}
}
