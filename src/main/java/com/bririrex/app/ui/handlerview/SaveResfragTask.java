/*
 * Saves the uploaded content after the owner's upload queue finishes, then reports the result and
 * closes the screen. On a background thread it drops resource objects that got no remote path,
 * then either submits the owner's event or saves the resfrag. It returns a holder whose code
 * onSaved checks on the UI thread. On success for a non-event share, onSaved picks a cover URL
 * from the upload results and hands title, description, key and cover to the share platform.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.util.TitleUtils;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

class SaveResfragTask extends AsyncTask<Object, Void, ValueHolder<String>> {
    final ShareUploadHandler owner;

    SaveResfragTask(ShareUploadHandler owner) {
        this.owner = owner;
    }

    @Override
    protected ValueHolder<String> doInBackground(Object... contexts) {
        return saveResfrag(contexts);
    }

    @Override
    protected void onPostExecute(ValueHolder<String> result) {
        onSaved(result);
    }

    protected ValueHolder<String> saveResfrag(Object... contexts) {
        // Size is taken before filtering so that a list emptied by failures can be told apart from
        // one that was empty from the start.
        int size = owner.resfrag.resobjs.size();
        Iterator<ResObj> it = owner.resfrag.resobjs.iterator();
        while (it.hasNext()) {
            ResObj nr = it.next();
            // An empty remotePath means UploadCallback never recorded a successful upload for this
            // object.
            if (StringUtils.isEmpty(nr.remotePath)) {
                it.remove();
            }
        }

        ValueHolder<String> result;
        // Every object failed: the two-argument holder is built with -1 for both arguments and
        // nothing is saved.
        if (owner.resfrag.resobjs.size() == 0 && size != 0) {
            result = new ValueHolder<String>(String.valueOf(-1L), -1);
        } else {
            if (owner.isEvent) {
                owner.eventInfo.resfrag = owner.resfrag;
                int error;
                // An id of zero or less means the event is new and is added, with status 7 set
                // first when editing. Existing events are cancelled when editing and updated
                // otherwise.
                if (owner.eventInfo.id <= 0) {
                    if (owner.isEdit) {
                        owner.eventInfo.resfrag.status = 7;
                    }
                    error = owner.resourceManager.addEvent(owner.eventInfo);
                } else {
                    if (owner.isEdit) {
                        error = owner.resourceManager.cancelEvent(owner.eventInfo);
                    } else {
                        error = owner.resourceManager.updateEvent(owner.eventInfo);
                    }
                }

                if (error == 0) {
                    result = new ValueHolder<String>(String.valueOf(0));
                } else {
                    result = new ValueHolder<String>(String.valueOf(-1));
                }
            }else {
                result = owner.resourceManager.addResfrag(owner.resfrag);
            }
        }
        return result;
    }

    /**
     * 请求保存结果
     */
    protected void onSaved(ValueHolder<String> keyHolder) {
        owner.progressDialog.dismiss();
        //回调分享的对象
        if (keyHolder.code != 0) {
            ToastUtils.show(R.string.network_not_available);
        } else {
            if (!owner.isEvent) {
                String rkey = keyHolder.value;
                String title;
                if (StringUtils.isEmpty(owner.resfrag.title)) {
                    title = TitleUtils.fromDescription(owner.resfrag.des);
                } else {
                    title = owner.resfrag.title;
                }
                String des = owner.resfrag.des;

                // 查找封面
                String coverUrl = null;
                // uploadedMap keeps insertion order, and only entries still in the current
                // uploadList count. The first type-4 result gives a thumbnail URL at a third of
                // the image size, so 1080 by 607 gives 360 by 202, but the search goes on. A
                // type-1 result replaces it and stops the loop.
                for (Map.Entry<String, UploadInfo> es : owner.uploadedMap.entrySet()) {
                    UploadInfo info = es.getValue();
                    if (owner.uploadList.contains(info) && (info.resType == 4 || info.resType == 1)) {
                        if (coverUrl == null) {
                            if (info.resType == 4) {
                                int width = owner.imageWidth / 3;
                                int height = owner.imageHeight / 3;
                                coverUrl = RemoteUtils.getThumbnailUrl(info.remotePath, width, height);
                            } else {
                                coverUrl = info.remotePath;
                                break;
                            }
                        } else {
                            if (info.resType == 1) {
                                coverUrl = info.remotePath;
                                break;
                            }
                        }
                    }
                }
                if (owner.listener != null) {
                    SharePanelHandler.shareToPlatform(owner.listener, title, des, rkey, coverUrl, owner.resfrag.trafficEvt, owner.source);
                }
            }
            
            
            // Some optional files failed: the prompt is formatted with the success count and the
            // failure count, so 5 queued and 1 failed gives 4 and 1.
            if (owner.failCounts.size() > 0) {
                String prompt = owner.getString(R.string.track_upload_success_prompt);
                String ms = MessageFormat.format(prompt, (owner.uploadList.size() - owner.failCounts.size()), owner.failCounts.size());
                ToastUtils.show(ms);
            } else {
                // 延迟提示
                VApplication.getInstance().mainHandler.postDelayed(new ToastRunnable(this), 500);
                SdkManager.getInstance().userManager.notifyMessage(983041, null);
            }
            // The share time is stored before finishing in both branches.
            Prefs.put("onroad_share_last_time_taglong", System.currentTimeMillis());
            owner.activity.finish();
        }
    }

}
