/*
 * Plain payload sent to the server about a recorder: uuid, version, run time, MAC address, name,
 * product, push id, location and the current user.
 */
package com.bririrex.app.sdk.bz.usermgr.model.device;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 上报到服务器的记录仪信息
 */
public class TerminalDevice {
    public String uuid;
    public String version;
    public long runTime;
    public String macAddr;
    public String name;
    /** 当前用户，发给服务器时不带密码 */
    @JsonIgnoreProperties("plainPassword")
    public User user;
    public String orderNum;
    public String pushId;
    public long testDate;
    public Product product;
    public String location;
}
