/*
 * Keeps track of available updates for the app itself and for each known device's firmware and
 * edog module. checkVersionIfAllowed and checkVersionFromServer build a query of models and
 * versions and hand it to background tasks. Those tasks call parseVersionResponse and
 * checkDevUpdate to reconcile the server's answer with the records stored through infoDao. The
 * result is the shared list needDownInfos, which download, readiness, size and description queries
 * all read. forceRefreshUpdateInfo2 rebuilds that list from stored records alone, without the
 * network. The flags isChecking, isDownloading, isUploading and isAppDownloading stop overlapping
 * runs. init must run before start, because start uses infoDao and needDownInfos, which init
 * creates.
 */
package com.bririrex.app.sdk.bz.update;

import android.content.Context;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.DeviceStateListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.update.dao.UpdateInfoDao;
import com.bririrex.app.sdk.bz.update.dao.UpdateInfoReporter;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.net.download.DownloadTask;
import com.bririrex.app.sdk.net.download.DownloadCallback;
import com.bririrex.app.sdk.net.download.parallel.ParallelDownloader;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.MD5Utils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级版本更新管理
 *
 */
public class UpdateManager extends BaseManager implements
		DeviceConnectionListener, DeviceStateListener, EventListener {
	/**
	 * Stored update records, one looked up per model through queryByModel. They carry download
	 * URLs, MD5 sums, local paths and download flags.
	 */
	public UpdateInfoDao infoDao;
	private UpdateInfoReporter updateApi;
	/**
	 * Updates that currently apply to the app or to an online device. checkDevUpdate and
	 * forceRefreshUpdateInfo2 clear it and fill it again. Most queries below only iterate it.
	 */
	public List<UpdateInfo> needDownInfos;
	/**
	 * Receives a DownloadError with code 4097 when startDownloadFw throws. It may be null, in
	 * which case the failure is only logged.
	 */
	public DownloadTask downloadListener;
	/**
	 * Static, so it is shared by every instance. onEvent sets it to true before starting a check
	 * triggered by event 131841.
	 */
	public static boolean manualCheck = false;
	DownloadCallback bigDownloadCallback;
	
	/**
	 * Set only for the span of a startDownloadFw call and nulled in its finally block. onEvent
	 * 131842 can therefore stop threads only while that call is in progress.
	 */
	ParallelDownloader downloader = null;

	/**
	 * Set to true by checkVersionFromServer, which then refuses a second check.
	 * checkVersionIfAllowed also skips its check while this is true.
	 */
	public boolean isChecking = false;
	/**
	 * True only while downloadPendingFiles walks the list. It also blocks checkVersionIfAllowed
	 * and downloadAllUpdateFiles.
	 */
	public boolean isDownloading = false;
	/**
	 * Set by uploadDeviceFw before it submits the upload task. A second upload request is ignored
	 * while this is true.
	 */
	public boolean isUploading = false;
	
	/**
	 * When false, checkVersionIfAllowed returns without submitting a check.
	 */
	public boolean allowCheck = true;
	//app自身fw是否正在下载
	public boolean isAppDownloading = false;
	//升级检查被拦截
	public boolean isCheckBlocked = false;

	/**
	 * Only stores the context through BaseManager. Every collaborator is created later, in init.
	 */
	public UpdateManager(Context appCtx) {
		super(appCtx);
	}

	@Override
	public void init() {
		// The synchronized wrapper serializes single calls such as add and clear. These come from
		// pool tasks and listener callbacks that share the list.
		needDownInfos= Collections.synchronizedList(new ArrayList<UpdateInfo>());
		infoDao = new UpdateInfoDao(context);
		updateApi = new UpdateInfoReporter();
		// Subscribes to the three event codes that onEvent handles. settingsManager sends 262150
		// and taskManager sends 131841 and 131842.
		SdkManager.getInstance().settingsManager.register(262150, this);
		SdkManager.getInstance().taskManager.register(131842, this);
		SdkManager.getInstance().taskManager.register(131841, this);
	}

	@Override
	public void start() {
		// The stored state is reloaded before a network check is queued, so needDownInfos is
		// usable at once. Listeners are added last, so connection callbacks only begin after init
		// and this first refresh.
		forceRefreshUpdateInfo2();
		checkVersionIfAllowed();
		SdkManager.getInstance().settingsManager.addConnectionListener(this);
		SdkManager.getInstance().settingsManager.addDeviceStateListener(this);
	}

	@Override
	public void stop() {
	}

	/**
	 * 强制刷新更新数据，不会改变isChecking的值
	 */
	public void forceRefreshUpdateInfo2() {
		Logger.info("UpdateMgr","before forceRefreshUpdateInfo()");
		List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
		// 数据库记录
		List<UpdateInfo> db_infos = infoDao.queryAll();
		// Results are gathered in a local list and swapped in at the end. This way the shared list
		// is cleared only once the full result is known.
		List<UpdateInfo> allNeedDownInfos = new ArrayList<>();
		for (UpdateInfo db_info : db_infos) {
			// A record without a download URL is never listed, whatever its version.
			final boolean isPathEmpty = isPathEmpty(db_info);

			if (isPathEmpty){
				continue;
			}
			// Type 0 is the app record. It counts only when its model is this product's model and
			// the running tag is lower than the stored version.
			if (db_info.updateType == 0) {
				if(db_info.model.equals(SdkConfig.productType.getModel())) {
					db_info.isNeedUpdate = isVersionLower(SdkManager.getInstance().tag, db_info.version);
					if (db_info.isNeedUpdate)
						allNeedDownInfos.add(db_info);
					Logger.debug("UpdateMgr", "current.app.version:"
							+ SdkManager.getInstance().tag + " database.info:"
							+ db_info);
				}
			} else if (db_info.updateType == 1 || db_info.updateType == 2) {
				// Device records are matched against each device that is online, not removed and
				// has connectType 1. The contains check keeps a record from being added twice when
				// several devices share a model.
				for (DeviceInfo dev : devs) {
					if (!dev.online || dev.isRemoved())
						continue;
					if (dev.connectType != 1
							|| allNeedDownInfos.contains(db_info))
						continue;
					// Custom_DOD products match on the device's customModel. Other products try
					// dev.model first and then edogModel.
					if (SdkConfig.productType==ProductType.Custom_DOD) {
						if (db_info.model.equalsIgnoreCase(dev.customModel)){
							final boolean versionLower = isVersionLower(dev.version, db_info.version);
							if (versionLower) {
								db_info.isNeedUpdate = true;
								allNeedDownInfos.add(db_info);
							}
						}	
						Logger.debug("UpdateMgr", "current.partner.dev.version:"
								+ dev.version + " database.info:" + db_info);
					} else if (db_info.model.equalsIgnoreCase(dev.model)) {
						final boolean versionLower = isVersionLower(dev.version, db_info.version);
						if (versionLower) {
							db_info.isNeedUpdate = true;
							allNeedDownInfos.add(db_info);
						}
						Logger.debug("UpdateMgr", "current.vendor.dev.version:"
								+ dev.version + " database.info:" + db_info);
						// e狗固件升级信息
					} else if (db_info.model.equalsIgnoreCase(dev.edogModel)) {
						final boolean versionLower = isVersionLower(dev.edogVersion, db_info.version);
						// An edog record is listed when its version is newer or the device reports
						// edogForceUpdate == 1. The second case lists it even when versions are
						// equal.
						if (versionLower || dev.edogForceUpdate==1) {
							db_info.isNeedUpdate = true;
							allNeedDownInfos.add(db_info);
						}
						Logger.debug("UpdateMgr", "current.vendor.edog.version:"
								+ dev.edogVersion + " database.info:" + db_info);
					}
				}
			}
		}
		Logger.info("UpdateMgr","forceRefreshUpdateInfo() allNeedDownInfos.clear():");
		needDownInfos.clear();
		needDownInfos.addAll(allNeedDownInfos);
		Logger.info("UpdateMgr","after forceRefreshUpdateInfo allNeedDownInfos:" + needDownInfos.toString());
		// Listeners of 459009 are told only after needDownInfos holds the new contents.
		this.notifyMessage(459009,null);
	}

	/**
	 * 判断指定的固件文件信息,升级下载路径是否为空
	 * 
	 * @param info
	 * @return
	 */
	private boolean isPathEmpty(UpdateInfo info) {
		// A null URL and an empty URL both count as empty.
		return info.downloadUrl == null || "".equals(info.downloadUrl);
	}

	/**
	 * 根据服务器返回的升级信息更新数据库记录和待下载列表
	 * @param newInfos
	 */
	void checkDevUpdate(List<UpdateInfo> newInfos) {
		Logger.info("UpdateMgr", "checkDevUpdate allNeedDownInfos.clear():");
		// The list is cleared before the null check. A null server answer therefore leaves no
		// pending updates.
		needDownInfos.clear();
		if (newInfos == null)
			return;
		// 有超级应用时，只保留最高版本的应用升级信息，并将其型号设为当前应用型号
		if (SdkConfig.hasSuperApp) {
				List<UpdateInfo> temp = new ArrayList<>();
				UpdateInfo maxSuperApp = null;
				for (UpdateInfo info : newInfos) {
					if (isPathEmpty(info)) {
						continue;
					} else {
						if (info.updateType == 0) {
							temp.add(info);
							if (null == maxSuperApp)
								maxSuperApp = info;
							else if (isVersionLower(maxSuperApp.version,info.version))
								maxSuperApp = info;
						}
					}
				}
				if (maxSuperApp!=null) {	
					maxSuperApp.model = SdkConfig.productType.getModel();
					// All collected app records are removed and the kept one is appended. The loop
					// below then finds it under the current product model.
					newInfos.removeAll(temp);
					newInfos.add(maxSuperApp);
				}
		}

		List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
		// The list was refilled by reference here. Saving the server record and updating a record
		// in place both update what needDownInfos holds.
		for (UpdateInfo info : newInfos) {
			final boolean isPathEmpty = isPathEmpty(info);

			if (isPathEmpty){
				continue;
			}
			if (info.updateType == 0) {
				// The app record is inserted when none is stored. It is replaced, keeping the
				// stored infoId, only when the version or main MD5 changed. Otherwise the stored
				// record keeps its download state.
				if(info.model.equals(SdkConfig.productType.getModel())) {
					// 程序固件升级信息
					UpdateInfo db_info = infoDao.queryByModel(SdkConfig.productType.getModel());
					if (db_info == null) {
						infoDao.insertInfo(info);
						db_info = info;
					} else if (isVersionChanged(db_info, info)) {
						info.infoId = db_info.infoId;
						infoDao.updateByModel(info);
						db_info = info;
					}
					Logger.info("UpdateMgr",
							"----checkDevUpdate---info.version:" + info.version
									+ " AppLib.getInstance().appVer:"
									+ SdkManager.getInstance().tag
									+ "  AppLib.getInstance().appVer.equalsIgnoreCase(info.version):"
									+ SdkManager.getInstance().tag.equalsIgnoreCase(info.version));
					// 根据服务器版本检查app是否需要升级
					db_info.isNeedUpdate = isVersionLower(SdkManager.getInstance().tag, db_info.version);
					if (db_info.isNeedUpdate) {
						needDownInfos.add(db_info);
						File fwFile = new File(db_info.localFilePath);
						if (!fwFile.exists()) {
							db_info.resetByType(0);
							db_info.isDownload = false;
							db_info.fileName = info.model + "/big/"
									+ info.downloadUrl.substring(info.downloadUrl.lastIndexOf("/"));
							infoDao.updateByModel(db_info);
						}
					}
					Logger.debug("UpdateMgr", "current.app.version:"
							+ SdkManager.getInstance().tag + " server.info:" + info);
				}
			} else if (info.updateType == 1 || info.updateType == 2) {
				Logger.debug("UpdateMgr", info.toString());
				// 原始固件升级信息
				UpdateInfo db_info = infoDao.queryByModel(info.model);
				if (db_info == null) {
					infoDao.insertInfo(info);
					db_info = info;
				} else {
					// 升级服务器上对应的固件包发生了变化
					if (isVersionChanged(db_info, info)) {
						Logger.debug("UpdateMgr",
								"isNeedUpdateDbInfo(dbInfo, info)");
						info.infoId = db_info.infoId;
						info.resetByType(1);
						infoDao.updateByModel(info);
						db_info = info;
					}

					// After the first branch, db_info is info itself, so this comparison is with
					// itself and is false. The branch only runs when the version is unchanged but
					// the part MD5 differs, and then only the part state is reset.
					if (isPartVersionChanged(db_info, info)) {
						Logger.debug("UpdateMgr",
								"isNeedUpdateDbPartInfo(dbInfo, info)");
						info.infoId = db_info.infoId;
						info.resetByType(2);
						infoDao.updateByModel(info);
						db_info = info;
					}
				}

				// Unlike forceRefreshUpdateInfo2, connectType is not checked and nothing stops
				// repeats. needDownInfos gains one entry for each matching online device.
				for (DeviceInfo dev : devs) {
					if (!dev.online || dev.isRemoved())
						continue;
					if(db_info.model.equalsIgnoreCase(dev.model)) {
						if (isVersionLower(dev.version, db_info.version)) {
							db_info.isNeedUpdate = true;
							needDownInfos.add(db_info);
							// 检查db_info是否下载和升级固件文件
							File file = new File(db_info.localFilePath);
							if (!file.exists()) {
								db_info.resetByType(0);
								db_info.isDownload = false;
								// For example, with model "X1" and a downloadUrl ending in
								// "/fw.bin", fileName becomes "X1/big/fw.bin". A missing file
								// makes the package count as not downloaded, so it is fetched
								// again.
								db_info.fileName = db_info.model + "/big"
										+ db_info.downloadUrl.substring(db_info.downloadUrl.lastIndexOf("/"));
								infoDao.updateByModel(db_info);
							} else {
								db_info.isDownload = true;
							}
							// 检查升级辅助升级包
							file = new File(db_info.localPartFilePath);
							// The part package is checked on its own. filePartName is rebuilt only
							// when a part URL exists; otherwise just the flags are reset.
							if (!file.exists()) {
								db_info.resetByType(2);
								db_info.isPartDownload = false;
								if (db_info.downPartLoadUrl != null
										&& !"".equalsIgnoreCase(db_info.downPartLoadUrl)) {
									db_info.isPartDownload = false;
									db_info.filePartName = db_info.model
											+ "/small"
											+ db_info.downPartLoadUrl.substring(db_info.downPartLoadUrl.lastIndexOf("/"));
								}
								infoDao.updateByModel(db_info);
							} else {
								db_info.isPartDownload = true;
							}
						}
						Logger.debug("UpdateMgr", "current.vendor.dev.version:"
								+ dev.version + " server.info:" + info);
						// e狗固件升级信息
					}else if(db_info.model.equalsIgnoreCase(dev.edogModel)) {
						// An edog record that is only forced by edogForceUpdate is listed without
						// any check of its local file.
						if (isVersionLower(dev.edogVersion, db_info.version)) {
							db_info.isNeedUpdate = true;
							needDownInfos.add(db_info);
							// 检查db_info是否下载和升级固件文件
							File file = new File(db_info.localFilePath);
							Logger.info("UpdateMgr", "file.exists():" + file.exists());
							if (!file.exists()) {
								db_info.resetByType(1);
								if (db_info.downloadUrl != null) {
									db_info.isDownload = false;
									db_info.fileName = db_info.model
											+ "/big"
											+ db_info.downloadUrl.substring(db_info.downloadUrl.lastIndexOf("/"));
								}
								infoDao.updateByModel(db_info);
							} else {
								Logger.info("UpdateMgr", "info.isDownload:" + info.isDownload);
								db_info.isDownload = true;
							}
							Logger.info("UpdateMgr", "info.isDownload:" + info.isDownload);
						} else if (dev.edogForceUpdate==1) {
							db_info.isNeedUpdate = true;
							needDownInfos.add(db_info);
						}
						Logger.debug("UpdateMgr", "current.vendor.edog.version:"
								+ dev.edogVersion + " server.info:" + info);
					}
				}
			}
		}
		Logger.info("UpdateMgr","after checkDevUpdate debugInfos:" + infoDao.queryAll().toString());
	}

	/**
	 * 构建服务器查询升级信息请求列表，包括程序自身与关联设备的固件及e狗版本
	 * 
	 * @return
	 */
	private List<UpdateInfo> buildServerQueryList() {
		// The app is always queried first, using the running tag as its version. A super app adds
		// a second entry with the super model and the same tag.
		List<UpdateInfo> infos = new ArrayList<>();
		// 程序自身
		UpdateInfo appInfo = new UpdateInfo();
		appInfo.updateType = 0;
		appInfo.model = SdkConfig.productType.getModel();
		appInfo.version = SdkManager.getInstance().tag;
		infos.add(appInfo);
		// 有超级应用时，还查询超级应用的版本
		if (SdkConfig.hasSuperApp) {
			appInfo = new UpdateInfo();
			appInfo.updateType = 0;
			appInfo.model = SdkConfig.productType.getSuperModel();
			appInfo.version = SdkManager.getInstance().tag;
			infos.add(appInfo);
		}
		// 轮询所有设备
		List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
		Iterator<DeviceInfo> itDev = devs.iterator();
		// Removed devices are skipped, but offline devices are still queried.
		while (itDev.hasNext()) {
			DeviceInfo dev = itDev.next();
			if (dev.isRemoved())
				continue;
			boolean bNewVer = true;
			boolean bNewEdogVer = true;
			Iterator<UpdateInfo> itInfo = infos.iterator();
			while (itInfo.hasNext()) {
				UpdateInfo info = itInfo.next();
				// When an entry for the same model already exists and this device's version is
				// lower, the entry is lowered to that version. The query is then made for the
				// oldest such device. When the device's version is equal or higher, bNewVer stays
				// true and another entry for that model is added.
				if (dev.model != null
						&& dev.model.equalsIgnoreCase(info.model)
						&& isVersionLower(dev.version,
								info.version)) {
					info.version = dev.version;
					bNewVer=false;
				}
				if (dev.edogModel != null && dev.edogModel.equalsIgnoreCase(info.model)
						&& isVersionLower(dev.edogVersion,
								info.version)) {
					info.version = dev.edogVersion;
					bNewEdogVer=false;
				}
			}
			if (bNewVer) {
				UpdateInfo infoNewVer = new UpdateInfo();
				infoNewVer.updateType = 1;
				infoNewVer.model = dev.model;
				infoNewVer.version = dev.version;
				infos.add(infoNewVer);
			}
			// An edog entry is only added when the device reports a non-empty edogModel.
			if (dev.edogModel != null && !"".equalsIgnoreCase(dev.edogModel)&&bNewEdogVer) {
				UpdateInfo infoNewVer = new UpdateInfo();
				infoNewVer.updateType = 2;
				infoNewVer.model = dev.edogModel;
				infoNewVer.version = dev.edogVersion;
				infos.add(infoNewVer);
			}
		}
		return infos;
	}

	/**
	 * 联网检查最新版本的固件更新信息
	 */
	public void checkVersionFromServer() {
		// isChecking is set here and not cleared in this method. A later call returns at once
		// until something else resets it.
		if (isChecking)
			return;
		isChecking = true;
		List<UpdateInfo> infos = buildServerQueryList();
		Logger.info("UpdateMgr",
				"before check version from server:infos:" + infos.toString());
		// 发起服务器检查请求
		new JudgeUpdateTask(this,infos);
	}

	/**
	 * 解析服务器版本检查响应
	 * 
	 * @param infos
	 * @return
	 */
	int parseVersionResponse(List<UpdateInfo> infos) {
		// The request runs synchronously on the calling thread. Only a code of 0 is parsed; any
		// other code is returned unchanged.
		ValueHolder res = updateApi.reportUpdates(infos);
		if (res.code == 0) {
			try {
				JSONObject obj = new JSONObject((String) res.value);
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);

					String model = obj.getString("model");
					// Every request entry whose model matches, ignoring case, gets the server
					// values. Duplicate entries for one model all end up identical.
					for (UpdateInfo info : infos) {
						if (info.model.equalsIgnoreCase(model)) {
							info.version = obj.getString("version");
							info.downloadUrl = obj.getString("bigPath");
							info.fileSize = obj.getLong("bigSize");
							info.md5Code = obj.getString("bigMd5");
							info.bigUpdateTime = obj.getLong("bigTime");
							info.partVersion = obj.getString("bigSmallSplit");
							info.downPartLoadUrl = obj.getString("smallPath");
							info.partFileSize = obj.getLong("smallSize");
							info.md5PartCode = obj.getString("smallMd5");
							info.smallUpdateTime = obj.getLong("smallTime");
							info.des = obj.getString("desc");
							info.desEn = obj.getString("descEn");
							info.desFr = obj.getString("descFr");
							info.desCn = obj.getString("descCn");
							info.desCnt = obj.getString("descTw");
							info.desIt = obj.getString("descIt");
							info.desPt = obj.getString("descPt");
							info.desEs = obj.getString("descEs");
							info.desRu = obj.getString("descRu");
							info.desDe = obj.getString("descDe");
						}
					}
				}
			} catch (JSONException e) {
				Logger.error("UpdateMgr", e);
				return -1;
			}
		}
		return res.code;
	}

	/**
	 * 升级版本,既主版本信息发生变化
	 * 
	 * @param db_info
	 * @param info
	 * @return
	 */
	private boolean isVersionChanged(UpdateInfo db_info, UpdateInfo info) {
		// && binds tighter than ||. The MD5 sums are only compared when both are non-null. For
		// example, equal versions with one null MD5 give false.
		if (!db_info.version.equalsIgnoreCase(info.version)
				|| db_info.md5Code != null && info.md5Code != null
						&& !db_info.md5Code.equals(info.md5Code))
			return true;
		return false;
	}

	/**
	 * 子版本发生变化
	 * 
	 * @param db_info
	 * @param info
	 * @return
	 */
	private boolean isPartVersionChanged(UpdateInfo db_info, UpdateInfo info) {
		// The main version is compared too, so a main version change alone also returns true.
		if (!db_info.version.equalsIgnoreCase(info.version)
				|| db_info.md5PartCode != null && info.md5PartCode != null
						&& !db_info.md5PartCode.equals(info.md5PartCode))
			return true;
		return false;
	}

	/**
	 * 检查确保所有固件升级文件已经下载
	 *
	 * @return
	 */
	public boolean isAllUpdateFileReady() {
		// The download type is recomputed for each record. The first record that is not ready
		// gives false, and an empty list gives true.
		for (UpdateInfo info : needDownInfos) {
			int downType = getUpdateType(info);
			Logger.info("UpdateMgr",
					"isAllUpdateFileReady updateType:" + downType + "  info:"
							+ info.toString());
			if (!info.isReady(downType)) {
				return false;
			}

		}
		return true;
	}

	/**
	 * 检查指定的关联设备是否需要升级
	 *
	 * @param dev
	 * @return
	 */
	public boolean isDevNeedUpdate(DeviceInfo dev) {
		Logger.info("UpdateMgr", "isDevNedUpdate:" + needDownInfos.toString());
		for (UpdateInfo info : needDownInfos) {
			// A record counts when either the device model or its edog model matches, ignoring
			// case.
			if ((dev.model != null && dev.model
					.equalsIgnoreCase(info.model))
					|| (dev.edogModel != null && dev.edogModel
							.equalsIgnoreCase(info.model))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first listed record for dev.model, or null if there is none. dev.model must be
	 * non-null.
	 */
	public UpdateInfo findNeedUpdateInfo(DeviceInfo dev) {
		for (UpdateInfo info : needDownInfos) {
			if (dev.model.equalsIgnoreCase(info.model)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 检查指定的设备是否包含需要升级的固件更新
	 * 
	 * @param dev
	 * @return
	 */
	public boolean hasNeedUpdateInfo(DeviceInfo dev) {
		// Matches only dev.model, not edogModel. dev.model must be non-null.
		for (UpdateInfo info : needDownInfos) {
			if (dev.model.equalsIgnoreCase(info.model)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when a device record (type 1 or 2) has its main or part package already marked as
	 * downloaded. App records are ignored.
	 */
	public boolean hasDownloadableUpdate(){
		//检查类型，如果是设备才做
		for(UpdateInfo info : needDownInfos){
			if(info.isDownload || info.isPartDownload){
				if(info.updateType == 1||info.updateType == 2)
					return true;
			}
		}
		return false;
	}

	/**
	 * Whether the camera is on the cloud: it has a cloud id the phone reaches it by.
	 */
	public boolean isCloudEnabled(DeviceInfo dev) {
		return dev.isSupportCloud();
	}

	/**
	 * 判断设备固件是否有可用更新
	 * 
	 * @param dev
	 * @return
	 */
	public boolean isDevUpdateAvailable(DeviceInfo dev) {
		// Reads the stored record rather than needDownInfos and ignores whether a URL exists. A
		// model without a record gives false.
		boolean isNeed = false;
		UpdateInfo info = infoDao.queryByModel(dev.model);
		if (info != null) {
			isNeed = isVersionLower(dev.version, info.version);
		}
		return isNeed;
	}

	/**
	 * Unlike the firmware check, a record with an empty URL gives false.
	 */
	public boolean isEdogUpdateAvailable(DeviceInfo dev) {
		boolean isNeed = false;
		UpdateInfo info = infoDao.queryByModel(dev.edogModel);
		if (info != null && !isPathEmpty(info)) {
			isNeed = isVersionLower(dev.edogVersion, info.version);
		}
		return isNeed;
	}

	/**
	 * 立即启动版本检查
	 */
	public void checkVersionIfAllowed() {
		// Checks are never started for the Custom_philips product or when updates are unsupported.
		if (isChecking || isDownloading || SdkConfig.productType==ProductType.Custom_philips || !SdkConfig.isUpdateSupported()) {
			Logger.debug("UpdateMgr", "the check version has started.");
			return;
		}
		if(!allowCheck){
			Logger.debug("UpdateMgr", "not allow check version info.");
			return;
		}
		// The check runs asynchronously on the pool, so this method returns before any result
		// arrives.
		VThreadPool.submit(new ReloadInfoTask(this,"checkver_updatefile"));
	}

	/**
	 * 判断固件文件是否存在且有效
	 *
	 * @param info
	 * @return
	 */
	public static boolean isUpdateFileValid(UpdateInfo info, int updateType) {
		// 判断程序fw是否存在
		File fwFile = null;
		// Type 2 refers to the part package named by filePartName; every other type uses fileName.
		// Both are resolved under StoragePaths.updateDir, not under the record's local path
		// fields.
		if(updateType == 2){
			fwFile = new File(StoragePaths.updateDir + info.filePartName);
		}else{
			fwFile = new File(StoragePaths.updateDir + info.fileName);
		}
		Logger.debug("UpdateMgr", "fwFile.getAbsolutePath():"+fwFile.getAbsolutePath()+" type:"+updateType);
		if (fwFile.exists()) {
			// When the relevant MD5 is empty, the file existing is enough. For types other than 0,
			// 1 and 2, neither test matches, so an existing file still gives false.
			if ((updateType == 1 || updateType == 0) 
					&& StringUtils.isEmpty(info.md5Code)
					|| updateType == 2
					&& StringUtils.isEmpty(info.md5PartCode)) {
				return true;
			}
			String fMd5 = MD5Utils.fileMd5(fwFile);
			Logger.debug("UpdateMgr", StoragePaths.updateDir + info.fileName + "--md5:::file:" + fMd5
					+ ", server:" + info.md5Code + " ver.md5PartCode" + info.md5PartCode);

			if ((updateType == 1 
					|| updateType == 0)
					&& info.md5Code.equalsIgnoreCase(fMd5)
					|| updateType == 2
					&& info.md5PartCode.equalsIgnoreCase(fMd5)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 下载所有待处理的固件包
	 */
	final void downloadPendingFiles() {
		// An empty list or a download already running returns at once.
		if (isDownloading || needDownInfos.isEmpty()) {
			return;
		}
		isDownloading = true;
		// A sorted copy is used, so changes to needDownInfos during the loop do not affect it.
		List<UpdateInfo> dIt = new ArrayList<>();
		dIt.addAll(needDownInfos);
		Collections.sort(dIt);
		int downType = 1;
		for (UpdateInfo info : dIt) {
			// A record is skipped when its main package is downloaded and it has no part version,
			// or when both packages are downloaded. partVersion must be non-null.
			if ((info.isDownload && info.partVersion.equals(""))
					|| (!"".equals(info.partVersion) && info.isDownload && info.isPartDownload)) {
				continue;
			} else if ("".equals(info.partVersion)) {
				// Records without a part version, including the app record, are fetched as type 0,
				// which startDownloadFw treats like the main package.
				startDownloadFw(info, 0);
			} else {
				downType = getUpdateType(info);
				Logger.info("UpdateMgr", "downType:" + downType);
				// Type 3 fetches whichever of the two packages is still missing. Types 2 and 1
				// fetch only the part or only the main package.
				if (downType == 3) {
					if (!info.isDownload)
						startDownloadFw(info, 1);
					if (!info.isPartDownload)
						startDownloadFw(info, 2);
				} else if (downType == 2 && !info.isPartDownload) {
					startDownloadFw(info, 2);
				} else if (downType == 1 && !info.isDownload) {
					startDownloadFw(info, 1);
				}
			}
		}
		// Notifications go out and the flag is cleared whether or not any download started.
		SdkManager.getInstance().settingsManager.notifyMessage(262147,null);
		this.notifyMessage(459012,null);
		isDownloading = false;
	}

	/**
	 * 根据升级信息获取下载类型
	 * 
	 * @param info
	 * @return
	 */
	public int getUpdateType(UpdateInfo info) {
		// Only devices whose model matches are counted, online or not. No matching devices, or no
		// readable device list, gives 1.
		int downType = 1;
		List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
		if (devs != null) {
			List<DeviceInfo> needUpdateDevList = new ArrayList<>();
			for (DeviceInfo dev : devs) {
				if (info.model.equalsIgnoreCase(dev.model)) {
					needUpdateDevList.add(dev);
				}
			}
			boolean haveUpdateVersion = false;
			boolean haveOldVersion = false;
			for (DeviceInfo dev : needUpdateDevList) {
				// A device below partVersion, or any device when partVersion is empty, needs the
				// full package. A device at or above partVersion but not at version needs only the
				// part. Both kinds give 3, only the latter gives 2, otherwise 1. For example, with
				// an empty partVersion the result is always 1.
				if (isVersionLower(dev.version,
						info.partVersion)
						|| "".equalsIgnoreCase(info.partVersion)) {// 是老版本
					haveUpdateVersion = true;
				} else if (!dev.version
						.equalsIgnoreCase(info.version)) {
					haveOldVersion = true;
				}
			}
			if (haveUpdateVersion && haveOldVersion) {
				downType = 3;
				// 下载两个更新
			} else if (!haveUpdateVersion && haveOldVersion) {
				downType = 2;
			}
		}
		return downType;
	}

	/**
	 * 指定设备的固件是否已准备升级
	 */
	public boolean isDevFwUpdateReady(DeviceInfo dev) {
		Iterator<UpdateInfo> it = needDownInfos.iterator();
		while (it.hasNext()) {
			UpdateInfo info = it.next();
			// The model comparison here is case-sensitive, unlike most checks in this class. Local
			// files are not examined.
			if (info.model.equals(dev.model) && dev.isConnected&&dev.isAuthorized
					&& isVersionLower(dev.version, info.version)
					&& dev.supportsUpdate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断指定设备E狗是否准备就绪
	 * 
	 * @param dev
	 * @return
	 */
	public boolean isEdogUpdateReady(DeviceInfo dev) {
		Iterator<UpdateInfo> it = needDownInfos.iterator();
		while (it.hasNext()) {
			UpdateInfo info = it.next();
			// Unlike the firmware variant, the device's connection state is not checked, but the
			// record must have a URL.
			if (info.model.equals(dev.edogModel)&&dev.isAuthorized
					&&isVersionLower(dev.edogVersion, info.version) && !isPathEmpty(info)&& dev.supportsUpdate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示固件包需要的文件空间
	 * 
	 * @return
	 */
	public long getTotalDownloadSize() {
		// getUpdateItems(false) leaves out packages already downloaded. The total covers only what
		// still needs fetching.
		List<FileTransfer> list = getUpdateItems(false);
		long viewSize = 0;
		for (FileTransfer itemVO : list) {
			viewSize += itemVO.totalSize;
		}
		return viewSize;
	}

	private String getLocalizedDesc(UpdateInfo info){
		String desc = "";
		// The current language picks a translated field. An empty translation, or a language not
		// listed, falls back to des.
		if("en_US".equals(MessageCenter.getLanguage())){
			desc = info.desEn;
		}else if("zh_CN".equals(MessageCenter.getLanguage())){
			desc = info.desCn;
		}else if("zh_TW".equals(MessageCenter.getLanguage())){
			desc = info.desCnt;
		}else if("ru_RU".equals(MessageCenter.getLanguage())){
			desc = info.desRu;
		}else if("pt_PT".equals(MessageCenter.getLanguage())){
			desc = info.desPt;
		}else if("es_ES".equals(MessageCenter.getLanguage())){
			desc = info.desEs;
		}else if("de_DE".equals(MessageCenter.getLanguage())){
			desc = info.desDe;
		}else if("it_IT".equals(MessageCenter.getLanguage())){
			desc = info.desIt;
		}else if("fr_FR".equals(MessageCenter.getLanguage())){
			desc = info.desFr;
		}
		if(StringUtils.isEmpty(desc)){
			desc = info.des;
		}
		return desc;
	}
	/**
	 * 是否有app 应用更新
	 * @return
     */
	public boolean hasAppUpdate(){
		for (UpdateInfo info : needDownInfos) {
			if(info.updateType == 0){
				return true;
			}
		}
		return false;
	}
	/**
	 * 构建指定设备固件特性描述
	 * 
	 * @param attachedDesc
	 *            设备附近额外的描述
	 * @param dev
	 *            不传入为第一页面显示固件升级描述，传入为固件升级页面显示固件升级描述
	 * @return
	 */
	public String buildUpdateDesc(String attachedDesc, DeviceInfo dev) {
		// The text is built as three sections, app then devices then edog, and joined at the end.
		StringBuilder edogDesc = new StringBuilder();
		StringBuilder devDesc = new StringBuilder();
		String appDesc = "";
		for (UpdateInfo info : needDownInfos) {
			if (info.updateType == 0) {// 程序fw
				String desc = "";
				// Only the record for this product's model writes the app section. A later
				// matching record overwrites an earlier one.
				if (SdkConfig.productType.getModel().equals(info.model)) {
					desc = getLocalizedDesc(info);
					if (StringUtils.isEmpty(desc)) {
						appDesc = "App\n-----------------\n" +
								attachedDesc+"\n";
					} else {
						// Server descriptions carry a literal backslash-n, which is turned into
						// real line breaks.
						appDesc = "App\n- - - - - - - - - - - - - - -\n"
								+ desc.replace("\\n", "\n")
								+ "\n";
					}
				} 
			} else {
				if (info.updateType == 2) {
					// With dev null every edog record is included. With dev given, a record is
					// skipped unless its model is the device's edogModel and the device's edog
					// version is lower.
					if (dev!=null&&!info.model.equals(dev.edogModel) || dev!=null&&!isVersionLower(dev.edogVersion, info.version))
						continue;
					edogDesc.append("\n" + info.model
							+ "\n- - - - - - - - - - - - - - -\n");
					String desc = getLocalizedDesc(info);
					if (StringUtils.isEmpty(desc)) {
						edogDesc.append(attachedDesc);
					} else {
						edogDesc.append(desc.replace("\\n", "\n"));
					}
					edogDesc.append("\n");
				} else {
					// The device section uses the same filter, applied to dev.model and
					// dev.version. Its header passes the model through getDisplayModelName.
					if (dev!=null&&!info.model.equals(dev.model) || dev!=null&&!isVersionLower(dev.version, info.version))
						continue;
					devDesc.append("\n"
							+ getDisplayModelName(info.model)
							+ "\n- - - - - - - - - - - - - - -\n");
					String desc = getLocalizedDesc(info);
					if (StringUtils.isEmpty(desc)) {
						devDesc.append(attachedDesc);
					} else {
						devDesc.append(desc.replace("\\n", "\n"));
					}
					devDesc.append("\n");
				}
			}
		}
		// 附属设备的升级描述
		if (dev!=null&&dev.hasAssociatedDevice()) {
			DeviceInfo wifiDev = dev.getAssociatedDevice();
			Iterator<UpdateInfo> it = needDownInfos.iterator();
			while (it.hasNext()) {
				UpdateInfo info = it.next();
				if (info.updateType == 2) {
					if (wifiDev!=null) {
						if (info.model.equals(wifiDev.edogModel)
								&& isVersionLower(wifiDev.version, info.version)) {
							edogDesc.append("\n" + info.model
									+ "\n- - - - - - - - - - - - - - -\n");
							String desc = getLocalizedDesc(info);
							if (StringUtils.isEmpty(desc)) {
								edogDesc.append(attachedDesc);
							} else {
								edogDesc.append(desc.replace("\\n", "\n"));
							}
							edogDesc.append("\n");
						}
					}
				} else {
					if (wifiDev!=null) {
						if (info.model.equals(wifiDev.model)
								&& isVersionLower(wifiDev.version, info.version)) {
							String modelName = "BelteTix M6_Overseas".equals(info.model)?"Acme M4":info.model;
							devDesc.append("\n"
									+ modelName
									+ "\n- - - - - - - - - - - - - - -\n");
							String desc = getLocalizedDesc(info);
							if (StringUtils.isEmpty(desc)) {
								devDesc.append(attachedDesc);
							} else {
								devDesc.append(desc.replace("\\n", "\n"));
							}
							devDesc.append("\n");
						}
					}
				}
			}
		}
		return appDesc + devDesc.toString() + edogDesc.toString();
	}

	/**
	 * 获取或生成应用自身升级信息
	 * @return
     */
	public UpdateInfo getOrCreateAppInfo() {
		// When no app record is stored, one is inserted with the running tag and then read back.
		// This gives the stored form, such as its id, if the read succeeds.
		UpdateInfo info = infoDao.queryByModel(SdkConfig.productType.getModel());
		if(info == null){
			info = new UpdateInfo();
			info.version = SdkManager.getInstance().tag;
			info.updateType = 0;
			info.model = SdkConfig.productType.getModel();
			infoDao.insertInfo(info);
			UpdateInfo tempInfo = infoDao.queryByModel(SdkConfig.productType.getModel());
			if(tempInfo != null){
				info = tempInfo;
			}
		}
		if(StringUtils.isEmpty(info.localFilePath)){
			// 从待下载列表中补全本地路径
			for (UpdateInfo temp : needDownInfos) {
				if(temp.updateType == 0){
					if(!StringUtils.isEmpty(temp.localFilePath)){
						info.localFilePath = temp.localFilePath;
					}
				}
			}
		}
		// isNeedUpdate is recomputed on the returned object but not saved.
		info.isNeedUpdate = isVersionLower(SdkManager.getInstance().tag,info.version);
		return info;
	}

	/**
	 * 下载所有升级文件
	 */
	public void downloadAllUpdateFiles() {
		if (isDownloading)
			return;
		// The scan and download run on the pool; only the isDownloading guard is checked here.
		VThreadPool.submit(new ScanDownloadTask(this,"downall_updatefile"));
	}

	/**
	 * 准备下载将固件升级状态至准备下载状态
	 */
	final void setDownloadStatus(UpdateInfo info, int updateType) {
		// Only type 2 resets the part state. Every other type, including 0, resets with
		// resetByType(1).
		if (updateType == 2) {
			info.resetByType(2);
		} else {
			info.resetByType(1);
		}
	}
	
	/**
	 * 开始下载指定的固件文件
	 *
	 * @param fileInfo
	 *            固件包信息
	 * @param updateType
	 *            固件包升级类型
	 */
	public void startDownloadFw(UpdateInfo fileInfo, int updateType) {
		Logger.info("UpdateMgr", "startDownloadFw info:" + fileInfo.toString()
				+ "  type:" + updateType);
		if(this.isAppDownloading || SdkConfig.productType==ProductType.Custom_philips || !SdkConfig.isUpdateSupported()){
			return;
		}
		// The flag is set only for the app's own package. Device firmware downloads therefore
		// never block later calls, while an app download blocks every other one until its finally
		// block runs.
		this.isAppDownloading = fileInfo.model.equals(SdkConfig.productType.getModel());
		File file;
		if (updateType == 2) {
			file = new File(StoragePaths.updateDir + fileInfo.filePartName);
		} else {
			file = new File(StoragePaths.updateDir + fileInfo.fileName);
		}
		FwDownloadCallback callback = new FwDownloadCallback(this, updateType, fileInfo, file);
		try {
			if (updateType == 2) {
				// The stored block id and downloaded size are passed in along with the target
				// file. The size the downloader reports is written back into the record.
				downloader = new ParallelDownloader(fileInfo.downPartLoadUrl,
						fileInfo.blockPartId, fileInfo.blockPartDownSize, file, 1);
				fileInfo.partFileSize = downloader.getFileSize();
			} else {
				downloader = new ParallelDownloader(fileInfo.downloadUrl,
						fileInfo.blockId, fileInfo.blockDownSize, file, 1);
				fileInfo.fileSize = downloader.getFileSize();
			}
			downloader.download(callback);
		} catch (Exception e) {
			Logger.error("UpdateMgr", e);
			if(downloadListener !=null){
				DownloadError mError = new DownloadError(4097);
				downloadListener.onError(mError);
			}
		}finally{
			// These steps run after both success and failure. The record, with its updated size,
			// is saved, and the app-download flag is released.
			downloader = null;
			infoDao.updateByModel(fileInfo);
			this.isAppDownloading = false;
		}
	}

	/**
	 * 尝试准备版本升级
	 * @param dev
	 * @return 其关联设备是否处于升级就绪状态
	 */
	public boolean isDevUpdateReady(DeviceInfo dev) {
		if(dev != null && dev.isConnected&&dev.connectType==1&&dev.supportsUpdate()){
			UpdateInfo info;
			// Custom_DOD products look up the stored record by customModel instead of model.
			info=infoDao.queryByModel(SdkConfig.productType==ProductType.Custom_DOD?dev.customModel:dev.model);
			
			if (info != null && isVersionLower(dev.version,info.version)) {
				//判断是否已经升级
				if("".equalsIgnoreCase(info.partVersion)||(!"".equalsIgnoreCase(info.partVersion)&&isVersionLower(dev.version,info.partVersion))){
					// 需要fs大版本升级包
					if (!new File(info.localFilePath).exists()||!isUpdateFileValid(info, 1)) {
						return false;
					}
				}else{
					// 只需要mcu等辅助模块升级包
					if(!isVersionLower(dev.version,info.partVersion)&&!(new File(info.localPartFilePath).exists()&&isUpdateFileValid(info, 2))){
						return false;
					}
				}
				//变更设备状态为准备状态
				SdkManager.getInstance().settingsManager.notifyMessage(262147,dev);
				return true;
			}
		}
		return false;
	}

	/**
	 * 任一关联设备是否准备需要升级的设备是否准备
	 * @return
	 */
	public boolean isAnyDevUpdateReady(){
		List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
		// Returns true as soon as one device has its files ready.
		Iterator<DeviceInfo> it = devs.iterator();
		while(it.hasNext()){
			DeviceInfo dev = it.next();
			if(isDevFileReady(dev)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定设备所需的升级文件是否准备好
	 * 
	 * @param dev
	 * @return
	 */
	public boolean isDevFileReady(DeviceInfo dev) {
		// Same file rules as isDevUpdateReady, but connection and support are not checked and no
		// notification is sent. A null model gives false.
		if (dev != null
				&& dev.connectType == 1) {
			UpdateInfo info;
			String modelStr = null;
			if (SdkConfig.productType==ProductType.Custom_DOD) {
				modelStr = dev.customModel;
			} else {
				modelStr = dev.model;
			}
			if (modelStr != null) {
				info = infoDao.queryByModel(modelStr);
				if (info != null && isVersionLower(dev.version,info.version)) {
					// 判断是否已经升级
					if ("".equalsIgnoreCase(info.partVersion)
							|| (!"".equalsIgnoreCase(info.partVersion) && isVersionLower(dev.version,
									info.partVersion))) {
						// 需要fs大版本升级包
						if ((new File(info.localFilePath).exists()&&isUpdateFileValid(info, 1))) {
							return true;
						}
					} else {
						// Here the device is at or above partVersion, so the part file decides the
						// result.
						if(isVersionLower(dev.version,
							info.partVersion) || (info.localPartFilePath != null
							&& new File(info.localPartFilePath).exists()&&isUpdateFileValid(info, 2))){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 指定设备是否只需要辅助模块升级包
	 *
	 * @param dev
	 * @param info
	 * @return
	 */
	public boolean isPartUpdateOnly(DeviceInfo dev, UpdateInfo info) {
		// True when a part version exists and the device is already at or above it. partVersion
		// must be non-null.
		return !"".equalsIgnoreCase(info.partVersion) && !"".equalsIgnoreCase(info.partVersion)
				&& !isVersionLower(dev.version, info.partVersion);
	}

	/**
	 * 检查并向指定设备发起固件包上传
	 * 
	 * @param dev
	 * @param l
	 */
	public void uploadDeviceFw(DeviceInfo dev, FileUploadListener l) {
		Logger.info("UpdateMgr", "uploadDeviceFw device:" + dev.toString());
		// A request made while an upload is running is only logged and dropped.
		if (isUploading){
			Logger.warn("UpdateMgr", "uploadDeviceFw-------------------");
			return;
		}
		isUploading = true;
		VThreadPool.submit(new FwUploadTask(this,"upload_updatefile", dev, l));
	}

	/**
	 * Returns true when the first version is older than the second. An empty current version
	 * counts as lower, and an empty incoming version does not. For example, ("", "1.0") gives
	 * true, ("1.0", "") gives false, and ("", "") gives true.
	 */
	public static boolean isVersionLower(String currentVersion, String inVersion) {
		if (!StringUtils.isEmpty(currentVersion)) {
			if (StringUtils.isEmpty(inVersion)) {
				return false;
			}
			// Any negative result from compareVersion means an update is needed; zero or positive
			// means none.
			int rst = CommonUtil.compareVersion(currentVersion, inVersion);
			Logger.debug("UpdateMgr", "isLower curVer = " + currentVersion + ",inVer = " + inVersion + ",  CommonUtil.versionCompare rst = " + rst);
			if (rst < 0) {// 需要升级
				return true;
			}
			return false;
		}
		return true;
	}
	
	@Override
	public void onDeviceDisconnected(DeviceInfo dev) {
	}

	@Override
	public void checkDeviceUpdates(DeviceInfo dev) {
		Logger.info("UpdateMgr", "checkDeviceUpdates");
		// When checks are not blocked, the list is rebuilt from stored records before the device's
		// state is set.
		if(!isCheckBlocked){
			//强制刷新一次升级信息
			forceRefreshUpdateInfo2();
			updateDeviceStatus(dev);
		}
	}

	@Override
	public void onDeviceConnected(DeviceInfo dev) {
		Logger.debug("UpdateMgr","connected start");
		if(!isCheckBlocked){
		    forceRefreshUpdateInfo2();
			updateDeviceStatus(dev);
		}
		Logger.debug("UpdateMgr","connected end");
	}
	
	public void updateDeviceStatus(DeviceInfo dev){
		// 根据文件就绪状态，修改DeviceInfo的升级状态
		if (isDevUpdateReady(dev)) {//请求升级
			dev.updateState = 1;
		} else {
			dev.updateState = -1;
		}
	}
	
	public List<FileTransfer> getUpdateItems(boolean isMobile){
		List<FileTransfer> list = new ArrayList<>();
		for (UpdateInfo info : needDownInfos) {
			// getUpdateType never returns 0, so an app record is listed as a main package. Type 3
			// lists the part package before the main one.
			int updateType = getUpdateType(info);
			if (updateType == 3) {
				addUpdateItem(list,info,2,isMobile);
				addUpdateItem(list,info,1,isMobile);
			} else if (updateType == 2) {
				addUpdateItem(list,info,2,isMobile);
			} else if (updateType == 1) {
				addUpdateItem(list,info,1,isMobile);
			}
		}
		return list;
	}
	
	private void addUpdateItem(List<FileTransfer> list,UpdateInfo info,int type,boolean isMobile){
		FileTransfer itemVO = new FileTransfer();
		if (type == 2) {
			itemVO.totalSize = info.partFileSize;
			itemVO.fileName = info.filePartName;
			itemVO.filePath = info.localPartFilePath;
			itemVO.url = info.downPartLoadUrl;
			// A package is left out only when its file exists, its downloaded flag is set and
			// isMobile is false. Passing true lists every package. Types other than 1 and 2 add
			// nothing.
			if (info.localPartFilePath != null&& new File(info.localPartFilePath).exists()
					&& info.isPartDownload
					&& !isMobile) {// 已经下载,跳过
			} else {
				list.add(itemVO);
			}
		} else if (type == 1) {
			itemVO.totalSize = info.fileSize;
			itemVO.fileName = info.fileName;
			itemVO.filePath = info.localFilePath;
			itemVO.url = info.downloadUrl;
			if (info.localFilePath != null&& new File(info.localFilePath).exists()
					&& info.isDownload
					&& !isMobile) {// 已经下载,跳过
			} else {
				list.add(itemVO);
			}
		}
	}
	
	@Override
	public boolean onEvent(int what, Object arg) {
		switch (what) {
		case 131841:
			if(!isCheckBlocked){
				// manualCheck is static, so this sets it for all instances before the check is
				// queued.
				this.manualCheck = true;
				checkVersionIfAllowed();
			}
			break;
		case 262150:
			forceRefreshUpdateInfo2();
			break;
		case 131842:
			if(downloader!=null){
				downloader.stopThreads();
			}
			break;
		default:
			break;
		}
		// Always returns false, whatever the event.
		return false;
	}
	
	/**
	 * 指定设备或其附属设备是否有待升级信息
	 * @return
	 */
	public boolean hasPendingUpdateFor(DeviceInfo dev){
	   // A null device gives false. Otherwise it is true for a local connected device with a
	   // listed update, for a device or its connected associated device with one, or for a
	   // connected standalone device with one.
	   return 
			   (dev != null && !dev.remote
					   && dev.isConnected()&&hasNeedUpdateInfo(dev))
			   || (dev != null && dev.hasAssociatedDevice() && ((dev.isConnected() && hasNeedUpdateInfo(dev)) || (dev.getAssociatedDevice().isConnected() && hasNeedUpdateInfo(dev.getAssociatedDevice()))))
			   || (dev != null && dev.isStandalone() && dev.isConnected() && hasNeedUpdateInfo(dev));
	}

	private String getDisplayModelName(String modelName){
		// A null or empty model becomes "". Two fixed models are mapped to display names.
		modelName = StringUtils.isEmpty(modelName) ? "" : modelName;
		if ("BelteTix M6_Overseas".equals(modelName)) {
			modelName = "Acme M4";
		} else if ("BelteTix M6Plus_Overseas".equals(modelName)) {
			modelName = "Acme M4Plus";
		} else if (SdkConfig.isCustomProduct()) {
			String productPre = "";
			String modelPreTemp = "";
			if (SdkConfig.productType == ProductType.Custom_silent_witness) {
				productPre = "Quiet Observer ";
				modelPreTemp = "SW";
			} else if (SdkConfig.productType == ProductType.Custom_kpt_860) {
				productPre = "Framer";
				modelPreTemp = "KPT";
			}
			// For the two configured custom products, the prefix replaces everything before the
			// marker. For example, with marker "KPT" and model "X-KPT9", the result is the prefix
			// joined directly to "KPT9". Models without the marker are left unchanged.
			if (!StringUtils.isEmpty(productPre)
					&& !StringUtils.isEmpty(modelPreTemp)) {
				if (modelName.indexOf(modelPreTemp) != -1) {
					modelName = productPre
							+ (modelName.substring(modelName
							.indexOf(modelPreTemp)));
				}
			}
		}
		return modelName;
	}
}
