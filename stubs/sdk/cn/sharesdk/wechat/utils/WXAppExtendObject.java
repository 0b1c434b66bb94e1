// Stand-in for ShareSDK's WeChat app message content (cn.sharesdk.wechat.utils.WXAppExtendObject):
// keeps the app's extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
