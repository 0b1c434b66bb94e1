package com.bririrex.app.ui.handlerview;

/**
 * Outcome of one third-party share. ShareThirdPlatformHandler acts only on success and on error
 * code 2.
 */
public interface ShareListener{
    /**
     *分享成功
     */
    public void onSuccess();

    /**
     * @param errCode 错误码
     * @param e 错误信息
     */
    public void onFailure(int errCode, Throwable e);

    /**
     *分享取消
     */
    public void onCancel();

}
