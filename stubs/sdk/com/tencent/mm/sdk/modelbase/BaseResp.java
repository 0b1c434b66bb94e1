// Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp): the error
// code of WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
