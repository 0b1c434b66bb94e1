package com.bririrex.app.sdk.bz.usermgr.model.device;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * 上报到服务器的记录仪信息
 */
public class TerminalDevice {
    public String uuid;
    public String version;
    public long runTime;
    public String macAddr;
    public String name;
    public User user;
    public String orderNum;
    public String pushId;
    public long testDate;
    public Product product;
    public String location;
}
