package com.beltetix.storage.aliyun;

import java.util.HashMap;

/**
 * Asks OSS to tell the app's server about each stored object.
 */
class CallbackParams extends HashMap<String, String> {

    CallbackParams(AliyunUploadManager owner) {
        put("callbackUrl", owner.callbackParam);
        put("callbackBody", "bucket=${bucket}&object=${object}&size=${size}");
    }
}
