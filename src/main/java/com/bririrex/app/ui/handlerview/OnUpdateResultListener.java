/*
 * Single-method callback for update results, carrying a device type and two flags.
 */
package com.bririrex.app.ui.handlerview;

public interface OnUpdateResultListener {
    /**
     * 更新结果回调
     */
    void onResult(int deviceType, boolean isLocal, boolean needDowning);
}
