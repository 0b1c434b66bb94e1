// Stand-in for the Tencent cloud upload SDK's session callback
// (com.tencent.upload.network.base.SessionCallback): told when an upload session fails.
package com.tencent.upload.network.base;

import com.tencent.upload.network.session.UploadSession;

public interface SessionCallback {

    void onError(UploadSession session, int errorCode, String reason);
}
