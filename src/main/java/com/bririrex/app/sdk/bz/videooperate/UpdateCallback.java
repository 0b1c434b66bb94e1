/*
 * Callback contract for fetching update info, with string payloads for completion, progress,
 * errors and status changes, plus a query for whether to cancel.
 */
package com.bririrex.app.sdk.bz.videooperate;

public interface UpdateCallback {

    /**
     * 获取升级信息成功
     */
    public void onComplete(String msg);

    /**
     * 下载进度
     */
    public void onProgress(String msg);

    /**
     * 是否取消
     */
    public boolean isCancelled();

    /**
     * 获取升级信息错误
     */
    public void onError(String errorStr);

    /**
     * 状态更新
     */
    public void onStatusChanged(String msg, int cmdId, Object transCode);
}
