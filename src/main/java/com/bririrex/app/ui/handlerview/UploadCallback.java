/*
 * Receives upload events for ShareUploadHandler and drives its queue. Progress and start events
 * update the dialog. Errors count retries, and a success writes the remote path back into the
 * handler's resfrag copy; both then call onUploadResult to move on.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

class UploadCallback implements com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback {
    final ShareUploadHandler owner;

    UploadCallback(ShareUploadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(Object info) {
        owner.updateProgress((UploadInfo) info);
    }

    @Override
    public void onStart(Object info) {
        owner.updateProgress((UploadInfo) info);
    }

    @Override
    public void onError(Object info, Exception e) {
        UploadInfo uf = (UploadInfo) info;
        // Each item gets three attempts. Below three failures, uploadIndex is stepped back so
        // onUploadResult retries the same item. At three, a required item aborts the share and an
        // optional one is skipped, keeping its count in failCounts.
        int num = 1;
        if (owner.failCounts.containsKey(uf)) {
            num = owner.failCounts.get(uf) + 1;
        }
        owner.failCounts.put(uf, num);

        boolean isCancel = false;
        if (num < 3) {
            //回退上传
            owner.uploadIndex--;
        } else {
            if (owner.requiredUploads.contains(uf)) {
                //失败达到3次，退出
                isCancel = true;
            }
        }
        owner.onUploadResult(isCancel);

        Logger.debug("ShareUploadHandler", "error to upload num " + num + " " + uf.localPath);
    }

    @Override
    public void onSuccess(Object remoteInfo) {
        UploadInfo info = (UploadInfo) remoteInfo;
        // A result may be both the cover and a track or object file, so the cover update does not
        // stop the type checks below.
        if(owner.coverInfo != null && owner.coverInfo.localPath.equals(info.localPath)){
        	owner.resfrag.coverPath = info.remotePath;
        	owner.resfrag.averageColor = info.imageAve;
        }
        if (info.resType == 3) {
            owner.resfrag.track.gpsDataPath = info.remotePath;
        } else if (info.resType == 4) {
            owner.resfrag.track.thumbUrl = info.remotePath;
            owner.resfrag.track.averageColor = info.imageAve;
        } else {
            // Objects are matched by localPath for the file itself and by thumbPath for a
            // thumbnail. Track points whose imgName equals the object's name get the remote path
            // and colour and are saved through the point store.
            for (ResObj obj : owner.resfrag.resobjs) {
                if (obj.localPath.equals(info.localPath)) {
                    if (StringUtils.isEmpty(obj.averageColor) && !StringUtils.isEmpty(info.imageAve)) {
                        obj.averageColor = info.imageAve;
                    }
                    obj.remotePath = info.remotePath;
                    if (owner.resfrag.track != null && owner.resfrag.track.trackPointDatas != null) {
                        for (TrackPointData pd : owner.resfrag.track.trackPointDatas) {
                            if (pd.imgName != null && obj.name != null && obj.name.equals(pd.imgName)) {
                                pd.imgRemotePath = info.remotePath;
                                pd.averageColor = info.imageAve;
                                TrackManager.getDefault().pointStore.update(pd);
                            }
                        }
                    }
                }
                if (info.localPath.equals(obj.thumbPath)) {
                    if (StringUtils.isEmpty(obj.averageColor) && !StringUtils.isEmpty(info.imageAve)) {
                        obj.averageColor = info.imageAve;
                    }
                    obj.thumbPath = info.remotePath;
                }
            }
            
        }
        // Recording the result lets later items with the same path skip uploading, and removing
        // the count keeps a success after retries from being counted as a failure.
        owner.uploadedMap.put(info.localPath, info);
        Logger.debug("ShareUploadHandler", "upload success: " + info.localPath);
        owner.failCounts.remove(info);
        owner.onUploadResult(false);
    }
};
