// Stand-in for the Tencent cloud upload SDK's upload session
// (com.tencent.upload.network.session.UploadSession): a session that passes its errors to the
// session callback. access$7200 is the name the SDK's own SessionErrorTask calls it by.
package com.tencent.upload.network.session;

import com.tencent.upload.network.base.SessionCallback;

public class UploadSession {
    public int sessionId;

    public String getLogTag() {
        return "UploadSession-" + sessionId;
    }

    static void access$7200(UploadSession session, SessionCallback callback, int socketStatus, String reason) {
        if (callback != null) {
            callback.onError(session, socketStatus, reason);
        }
    }
}
