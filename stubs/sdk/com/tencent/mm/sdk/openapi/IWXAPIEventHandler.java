// Stand-in for the WeChat SDK's callback (com.tencent.mm.sdk.openapi.IWXAPIEventHandler): receives
// WeChat's requests and answers that handleIntent finds in an intent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
