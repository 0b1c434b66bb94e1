// Stand-in for the WeChat SDK's login request and answer (com.tencent.mm.sdk.modelmsg.SendAuth):
// the scope asked for, and the authorization code WeChat answers with.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
