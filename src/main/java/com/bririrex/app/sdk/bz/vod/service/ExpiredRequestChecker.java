/*
 * A TimerTask that removes each pending request whose timeout has elapsed and fires its onTimeOut
 * callback. The scan, the callbacks and updateCallbackTimer all run while the pendingRequests lock
 * is held.
 */
package com.bririrex.app.sdk.bz.vod.service;

import java.util.Iterator;
import java.util.TimerTask;

class ExpiredRequestChecker extends TimerTask {
    final VodService service;

    ExpiredRequestChecker(VodService _service) {
        this.service = _service;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        synchronized (service.pendingRequests) {
        for (Iterator<PendingRequest> i = service.pendingRequests.values().iterator(); i.hasNext(); ) {
            PendingRequest request = i.next();
            // For example, a request created at 1000 with a timeout of 5000 expires on the first
            // run at or after 6000. It is removed through the iterator so the scan can continue.
            if (now - request.createTime >= request.timeout) {//如果加入队列的时间，加上 请求超时时间 小于当前时间，表示请求已超时
                i.remove();
                request.callback.onTimeOut();
                service.updateCallbackTimer();
            }
        }
        }
    }
}
