/*
 * Plain payload sent to the server about the phone client: identity, system info, app version,
 * usage and crash counters, push id, location and the current user.
 */
package com.bririrex.app.sdk.bz.usermgr.model.device;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 上报到服务器的手机客户端信息：机型、系统、使用次数与时长
 */
public class TerminalClient {
    /** 1 联网，0 未联网 */
    public int type;
    public String imei;
    public String model;
    public String systemInfo;
    public int appUseCount;
    public int crashNum;
    public String appVersion;
    /** 当前用户，发给服务器时不带密码 */
    @JsonIgnoreProperties("plainPassword")
    public User user;
    public String pushId;
    /** 0 Android */
    public int sysType;
    public String location;
    /** 秒 */
    public long useTime;
}
