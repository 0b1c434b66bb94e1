/*
 * Keeps one boot-screen ad in memory, mirrored in an AppBootScreenProvider row and an image file
 * under a per-package cache directory. The constructor loads the first stored row.
 * refreshFromServer then fetches the server config and inserts or replaces the stored row,
 * downloading the image when the cached file differs. When the reply carries error_code, it
 * instead marks the screen unused and deletes its image. isShowable gates display on a screen, its
 * isValid check and the cached file, after which getBitmap decodes that file.
 */
package com.bririrex.app.sdk.bootscreen.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bririrex.app.sdk.bootscreen.data.AppBootScreenProvider;
import com.bririrex.app.sdk.bootscreen.data.BootScreenApi;
import com.bririrex.app.sdk.bz.bootscreen.model.BootScreen;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class AppBootScreenService extends BaseManager {
    /**
     * Static and set only by updateCacheDir. getBitmap reads it as-is, so it must already be set,
     * e.g. by isShowable.
     */
    private static String cacheDir;
    public BootScreen screen;
    private AppBootScreenProvider dao;
    private BootScreenApi api;

    public AppBootScreenService(Context context) {
        super(context);
        init();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void init() {
        this.dao = new AppBootScreenProvider(this.context);
        // Only the first row is used; with no rows, screen stays null until a refresh inserts one.
        List<BootScreen> rlt = this.dao.queryAll();
        if (rlt != null && rlt.size() > 0) {
            this.screen = rlt.get(0);
        }
        this.api = new BootScreenApi();
    }

    @Override
    public void onStop() {
    }

    public void refreshFromServer() {
        ValueHolder<String> v = this.api.fetchBootScreen();
        if (v.code == 0) {
            try {
                JSONObject rspJson = new JSONObject(v.value);
                if (rspJson.isNull("error_code")) {
                    BootScreen serverScreen = new BootScreen();
                    serverScreen.showTime = rspJson.optInt("showTime");
                    serverScreen.startTime = rspJson.optLong("startTime");
                    serverScreen.endTime = rspJson.optLong("endTime");
                    serverScreen.adLink = rspJson.optString("adLink");
                    serverScreen.adImage = rspJson.optString("adImage");
                    // Any screen built from a successful reply is marked in use.
                    serverScreen.isUse = 1;
                    serverScreen.resType = rspJson.optInt("resType");
                    // With no screen yet, the server one is stored as new. An equal one changes
                    // nothing in storage. A different one takes the stored row's id, so the update
                    // overwrites that row instead of adding a second.
                    if (this.screen == null || serverScreen.equals(this.screen)) {
                        if (this.screen == null) {
                            this.screen = serverScreen;
                            this.dao.insertScreen(serverScreen);
                        }
                    } else {
                        serverScreen.id = this.screen.id;
                        this.screen = serverScreen;
                        this.dao.updateScreen(serverScreen);
                    }
                    // Runs in all three cases, so a missing image is fetched again even when the
                    // config is unchanged.
                    downloadIfNeeded(this.screen);
                } else if (this.screen != null) {
                    this.screen.isUse = 0;
                    this.dao.updateScreen(this.screen);
                    // cacheDir has to be set before the path is built from it.
                    updateCacheDir();
                    String path = cacheDir + FileUtils.getFileName(this.screen.adImage);
                    if (new File(path).exists()) {
                        new File(path).delete();
                    }
                }
            } catch (Exception e) {
                // Parse and storage errors are only logged; an HTTP failure, meaning code is not
                // 0, skips this whole block without a log here.
                Logger.error("AppBootScreenService", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Compares only the first file that listFiles returns with the image's name, ignoring case. An
     * empty directory, or a path that cannot be listed, leads straight to a download; a mismatch
     * deletes that one file first; a match skips the download. Example: the cache holds a.jpg and
     * getFileName gives b.jpg, so a.jpg is deleted and b.jpg fetched.
     */
    private void downloadIfNeeded(BootScreen screen) {
        updateCacheDir();
        String filename = FileUtils.getFileName(screen.adImage);
        String localPath = cacheDir + filename;
        File dirFile = new File(cacheDir);
        File[] cacheFiles = dirFile.listFiles();
        if (cacheFiles != null) {
            if (cacheFiles.length == 0) {
                this.api.downloadImage(screen.adImage, localPath, null);
            } else if (!cacheFiles[0].getName().equalsIgnoreCase(filename)) {
                cacheFiles[0].delete();
                this.api.downloadImage(screen.adImage, localPath, null);
            }
        } else {
            this.api.downloadImage(screen.adImage, localPath, null);
        }
    }

    private boolean isCached() {
        updateCacheDir();
        // Checks only that the file exists, not that it decodes.
        return new File(cacheDir + FileUtils.getFileName(this.screen.adImage)).exists();
    }

    public Bitmap getBitmap() {
        return ImageUtils.decodeBitmap(cacheDir + FileUtils.getFileName(this.screen.adImage));
    }

    public boolean isShowable() {
        // The && short-circuits, so isValid and the file check run only when there is a screen; a
        // call that reaches isCached also sets cacheDir for getBitmap.
        return this.screen != null && this.screen.isValid() && isCached();
    }

    public void updateCacheDir() {
        // Built from the storage root and the package name, and ends in a slash so a file name can
        // be appended directly.
        cacheDir = StoragePaths.getStorageRoot() + "/Android/data/" + this.context.getPackageName() + "/tmp/adimage/";
    }
}
