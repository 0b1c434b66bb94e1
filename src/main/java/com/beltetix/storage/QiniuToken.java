/*
 * Holds an upload token and a download path prefix, and counts as valid while both are non-empty
 * and the expiry time has not passed.
 */
package com.beltetix.storage;

import android.text.TextUtils;

public class QiniuToken {

    /**
     * 上传令牌
     */
    public String token;

    /**
     * 文件下载地址路径前缀
     */
    public String downPrePath;

    /**
     * Compared with System.currentTimeMillis(), so it is epoch milliseconds; left at
     * Long.MAX_VALUE the token never expires by time.
     */
    public long expiresAt = Long.MAX_VALUE;

    public QiniuToken(String token, String downPrePath) {
        this.token = token;
        this.downPrePath = downPrePath;
    }

    public boolean isValid(){
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(downPrePath) && (expiresAt >= System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "VTokenQiniu [token=" + token + ", downPrePath=" + downPrePath + ", expiresTime=" + expiresAt + "]";
    }

}
