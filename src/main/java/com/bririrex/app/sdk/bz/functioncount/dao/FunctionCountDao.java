/*
 * Keeps per-feature use counts as longs in a private SharedPreferences file named "FunctionCount"
 * and posts them to the statistics URL as JSON. increment adds one to a key. buildStatisticsJson
 * reads fifteen fixed keys into a FunctionCount and serializes it with omapper. uploadStatistics
 * sends that JSON and, on HTTP 200, subtracts what it sent from the stored counts, while
 * submitStatistics hands the upload to a SubmitStatisticsTask. increment, the snapshot in
 * uploadStatistics and removeSentCounts all run under the object lock and write through the one
 * shared editor.
 */
package com.bririrex.app.sdk.bz.functioncount.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.bririrex.app.sdk.bz.functioncount.model.FunctionCount;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 功能点使用次数的本地计数与上报
 */
public class FunctionCountDao extends BaseCloudApi {

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    /**
     * One editor made in the constructor serves every write, and each write path ends with
     * commit().
     */
    private SharedPreferences.Editor mEditor;

    public FunctionCountDao(Context context) {
        this.mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("FunctionCount",
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public void submitStatistics() {

        SubmitStatisticsTask task = new SubmitStatisticsTask(this, "submit_statistical_data");
        task.start();
    }

    /**
     * Returns 0 on HTTP 200 and also when an exception is caught, and -1 for any other status
     * after ErrorHandler.parseError has seen the body.
     */
    public int uploadStatistics() {

        int ret = 0;
        String param;
        Map<String, ?> sent;
        // The JSON and the snapshot are taken under the same lock that increment uses, so the
        // snapshot holds exactly the counts that were sent.
        synchronized (this) {
            param = buildStatisticsJson();
            sent = mSharedPreferences.getAll();
        }
        try {
            MonitoredHttpRequest request = MonitoredHttpRequest
                                                  .post((CharSequence) UserApiUrls.functionStatisticsUrl);
            request.contentType("application/json");
            request.send((CharSequence) param);
            int rsp = request.code();
            String rbody = request.body();
            Logger.info("FunctionCountDao",
                    String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.functionStatisticsUrl, param, rsp, rbody));
            // Counts recorded while the request ran are kept: if cut was sent as 3 and now reads
            // 5, it is stored as 2.
            if (rsp == 200) {
                // 成功后清空统计数据
                removeSentCounts(sent);
            }else {
                ErrorHandler.parseError(rbody);
                ret = -1;
            }
        }catch (Exception e) {
            Logger.error("FunctionCountDao", e);
        }

        return ret;
    }

    public void clearCounts() {

        mEditor.clear().commit();
    }

    /**
     * Keeps current minus sent where the current Long is the larger one; otherwise the key is
     * dropped, including when the values are equal, the key is absent or a value is not a Long.
     */
    private synchronized void removeSentCounts(Map<String, ?> sent) {
        Map<String, ?> current = mSharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : sent.entrySet()) {
            Object now = current.get(entry.getKey());
            if (now instanceof Long && entry.getValue() instanceof Long
                    && (Long) now > (Long) entry.getValue()) {
                mEditor.putLong(entry.getKey(), (Long) now - (Long) entry.getValue());
            } else {
                mEditor.remove(entry.getKey());
            }
        }
        mEditor.commit();
    }

    public synchronized void increment(String key) {

        // getLong defaults to 0, so the first use of a key stores 1.
        long count = mSharedPreferences.getLong(key, 0);
        count++;
        mEditor.putLong(key, count).commit();
        Logger.debug("FunctionCountDao",mSharedPreferences.getAll().toString());
    }

    public String buildStatisticsJson() {

        FunctionCount count = new FunctionCount();
        count.setAppPicture(mSharedPreferences.getLong("appPicture", 0));
        count.setCut(mSharedPreferences.getLong("cut", 0));
        count.setDevPicture(mSharedPreferences.getLong("devPicture", 0));
        count.setDownload(mSharedPreferences.getLong("download", 0));
        count.setLink(mSharedPreferences.getLong("link", 0));
        count.setPlayback(mSharedPreferences.getLong("playback", 0));
        count.setVidicon(mSharedPreferences.getLong("vidicon", 0));
        count.setWeiboImg(mSharedPreferences.getLong("weiboImg", 0));
        count.setWeiboLink(mSharedPreferences.getLong("weiboLink", 0));
        count.setWeiboLive(mSharedPreferences.getLong("weiboLive", 0));
        count.setWeiboVideo(mSharedPreferences.getLong("weiboVideo", 0));
        count.setWeixinImg(mSharedPreferences.getLong("weixinImg", 0));
        count.setWeixinLink(mSharedPreferences.getLong("weixinLink", 0));
        count.setWeixinLive(mSharedPreferences.getLong("weixinLive", 0));
        count.setWeixinVideo(mSharedPreferences.getLong("weixinVideo", 0));

        String rs = "";
        try {
            // On a serialization failure the method returns the empty string.
            rs = omapper.writeValueAsString(count);
        }catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return rs;
    }

}
