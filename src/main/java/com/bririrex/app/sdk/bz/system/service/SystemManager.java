package com.bririrex.app.sdk.bz.system.service;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.config.db.ConfigContract;
import com.bririrex.app.sdk.bz.system.model.AppConfig;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.Locale;

/**
 * 应用设置：开关、存储路径与空间上限、语言、通知与漫游等选项，保存于 vconfig 表。
 * A screen changes a field of config, stores it with configDao.update(config) and posts the
 * change itself (393473 display preview, 393474 auto sync, 393475 auto lock).
 */
public class SystemManager extends BaseManager {
    public ConfigContract configDao;
    public AppConfig config = new AppConfig();

    public SystemManager(Context context) {
        super(context);
    }

    @Override
    public void init() {
        configDao = new ConfigContract(context);
        config = configDao.load();
        config.appUseCount++;
        configDao.update(config);
        if (!StringUtils.isEmpty(config.locale)) {
            SdkConfig.curLocale = toLocale(config.locale);
        }
    }

    /**
     * 应用存储根目录，未设置时为手机外部存储的根目录
     */
    public String getStoragePath() {
        return StringUtils.isEmpty(config.storagePath) ? getDefaultStoragePath() : config.storagePath;
    }

    public String getDefaultStoragePath() {
        return StoragePaths.getStorageRoot();
    }

    /**
     * Keeps the path and makes the app's folders.
     */
    public void setStoragePath(String path) {
        config.storagePath = path;
        configDao.update(config);
        for (String dir : new String[]{StoragePaths.rootDir, StoragePaths.dataDir, StoragePaths.cacheDir,
                StoragePaths.tempDir, StoragePaths.thumbDir, StoragePaths.coverDir, StoragePaths.updateDir,
                StoragePaths.trackRoot, StoragePaths.UPLOAD_DIR}) {
            FileUtils.createDir(dir);
        }
    }

    /**
     * 用户选择的语言，未选择时为 null（跟随系统）
     */
    public Locale getLocale() {
        return StringUtils.isEmpty(config.locale) ? null : toLocale(config.locale);
    }

    /**
     * Stores the language, applies it to the app's resources and posts 65537 on MessageCenter.
     */
    public void setLocale(Locale locale) {
        config.locale = locale == null ? "" : locale.toString();
        configDao.update(config);
        SdkConfig.curLocale = locale == null ? Locale.getDefault() : locale;
        updateLocale();
        MessageCenter.getInstance().post(65537, SdkConfig.curLocale);
    }

    /**
     * Puts the app's language back into the resources' configuration after the system changed it.
     */
    public void updateLocale() {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        if (SdkConfig.curLocale != null && !SdkConfig.curLocale.equals(conf.locale)) {
            Logger.debug("SystemManager", "updateLocale " + conf.locale + " -> " + SdkConfig.curLocale);
            conf.setLocale(SdkConfig.curLocale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    private static Locale toLocale(String code) {
        String[] parts = code.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public boolean isNotifyEnabled() {
        return config.notifyEnabled;
    }

    /**
     * Push notifications on or off.
     */
    public void setNotify(boolean enabled) {
        config.notifyEnabled = enabled;
        configDao.update(config);
        if (SdkManager.getInstance().pushManager != null) {
            if (enabled) {
                SdkManager.getInstance().pushManager.turnOnPush2(context);
            } else {
                SdkManager.getInstance().pushManager.turnOffPush2(context);
            }
        }
    }

    public void setRoamingAllowed(boolean allowed) {
        config.roamingAllowed = allowed;
        configDao.update(config);
    }

    /**
     * 是否允许打包并上传轨迹与传感器数据
     */
    public boolean canUpload() {
        return config.uploadEnabled;
    }

    /**
     * Allows or stops packing and uploading track and sensor data.
     */
    public void update(boolean uploadEnabled) {
        config.uploadEnabled = uploadEnabled;
        configDao.update(config);
    }

    /**
     * Counts a crash; called from the crash handler before the process ends.
     */
    public void onAppCrash() {
        config.crashNum++;
        configDao.update(config);
    }
}
