/*
 * Runs in the background to push a stored firmware file to one device. It finds the device's
 * UpdateInfo and picks the full file when the device is current or needs more than a part update,
 * or the part file otherwise. It stops if that file is missing or fails isUpdateFileValid. It then
 * asks the settings manager to prepare the matching update, works out the upload address and hands
 * the file to a new DownloadCallback kept on the manager. Each failure that is handled goes to
 * callback.onError(null), and onCleanup clears the manager's uploading flag.
 */
package com.bririrex.app.sdk.bz.update;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.net.download.DownloadCallback;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;

class FwUploadTask extends VRunnable {

    final UpdateManager manager;
    final DeviceInfo device;
    final FileUploadListener callback;

    FwUploadTask(UpdateManager manager, String name, DeviceInfo device, FileUploadListener callback){
        super(name);
        this.manager = manager;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void work() {
        try {
            Logger.debug("UpdateMgr", "uploadDeviceFw device:" + device.toString());
            // With no update available, the info is looked up by model. Otherwise it is looked
            // up by model, or by customModel for Custom_DOD.
            boolean isLatest = !manager.isDevUpdateAvailable(device);

            UpdateInfo info = null;
            if (isLatest) {
                info = manager.infoDao.queryByModel(device.model);
            } else {
                info = manager.infoDao.queryByModel(SdkConfig.productType == ProductType.Custom_DOD ? device.customModel : device.model);
            }
            // When no info is found the task returns without calling the callback.
            if (info != null) {
                boolean isPartUp = false;
                if (!isLatest) {
                    // isPartUpdateOnly is only asked when an update is available; a device that is
                    // already current always uses the full file.
                    isPartUp = manager.isPartUpdateOnly(device, info);
                    Logger.debug("UpdateMgr", "isPartUp:"
                            + isPartUp);
                }
                File file = null;
                if (isLatest || !isPartUp) {
                    file = new File(info.localFilePath);
                    if (!file.exists() || !UpdateManager.isUpdateFileValid(info, 1)) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                        return;
                    }
                } else if (isPartUp) {
                    file = new File(info.localPartFilePath);
                    if (!file.exists() || !UpdateManager.isUpdateFileValid(info, 2)) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                        return;
                    }
                }

                BaseResponse response = null;
                if (isPartUp) {
                    response = SdkManager.getInstance().settingsManager.preparePartUpdate(device, info);
                } else {
                    response = SdkManager.getInstance().settingsManager.prepareUpdate(device, info);
                }
                // A non-zero errorCode from the prepare step ends the task with onError before
                // anything is uploaded.
                if (response.errorCode == 0) {
                    // 上传固件
                    String uploadUrl = String.format("http://%s:%d/UploadFile", device.ipAddr, device.port);
                    // The default address is built from the device's ipAddr and port, so port 80
                    // gives ":80/UploadFile" after the host. Custom_DOD instead asks the device
                    // for its upload URL and gives up on a non-zero errorCode.
                    if (SdkConfig.productType == ProductType.Custom_DOD) {
                        response = CommandSender.send(device,
                                CommandType.DEV_QUERY_UPDATE_UPLOAD_URL,
                                null);
                        if (response.errorCode != 0) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            return;
                        }
                        uploadUrl = response.content;
                    }
                    // Each upload replaces manager.bigDownloadCallback with a new instance.
                    manager.bigDownloadCallback = new DownloadCallback();
                    if (SdkConfig.productType == ProductType.Custom_DOD) {
                        // For Custom_DOD the upload goes to the parent path of the returned URL
                        // with overwrite=1 added, under the file name taken from that URL.
                        manager.bigDownloadCallback.startUploadWithName(FileUtils.getParentPath(uploadUrl) + "?overwrite=1", FileUtils.getFileName(uploadUrl), file, callback);
                    } else {
                        Logger.debug("UpdateMgr", "fwUploader.startUpload uploadUrl:"
                                + uploadUrl.toString());
                        manager.bigDownloadCallback.startUpload(uploadUrl, file, callback);
                    }
                } else if (callback != null) {
                    callback.onError(null);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and reported to the callback.
            Logger.logException("UpdateMgr", e);
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    @Override
    protected void onCleanup() {
        // Resets isUploading after the parent cleanup has run.
        super.onCleanup();
        manager.isUploading = false;
    }
}
