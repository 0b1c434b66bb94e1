/*
 * Plain holder of profile fields returned after a third-party authorisation.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

/**
 * 第三方平台授权后取得的用户资料
 */
public class ThridAuthInfo {
    public String uid;
    public String nickName;
    public int sex;
    public String headImgUrl;
    public String location;
    public String des;
}
