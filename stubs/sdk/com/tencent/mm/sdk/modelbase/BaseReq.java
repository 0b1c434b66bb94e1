// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq): what the
// app sends to the WeChat app, or what WeChat sends to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
