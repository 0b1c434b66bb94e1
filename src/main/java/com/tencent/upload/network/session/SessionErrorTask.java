/*
 * Runnable that reports a failed upload session. It logs the session id and socket status, then
 * passes the session, the callback, the same status and the fixed text "NDK Network Error" to a
 * static UploadSession method.
 */
package com.tencent.upload.network.session;

import com.tencent.upload.common.LogUtils.UploadLog;
import com.tencent.upload.network.base.SessionCallback;

final class SessionErrorTask implements Runnable
{
  private UploadSession session;
  private int socketStatus;
  private SessionCallback callback;

  SessionErrorTask(UploadSession session, int socketStatus, SessionCallback callback)
  {
    this.session = session;
    this.socketStatus = socketStatus;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    UploadLog.error(this.session.getLogTag(), "Session Error. sid=" + this.session.sessionId + " socket_status=" + this.socketStatus);
    // The socket status goes through unchanged, so the error handling receives the same value that
    // was just logged.
    UploadSession.access$7200(this.session, this.callback, this.socketStatus, "NDK Network Error");
  }
}
