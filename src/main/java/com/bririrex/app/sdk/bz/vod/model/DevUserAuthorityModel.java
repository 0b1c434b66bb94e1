/*
 * Holds one device-to-user authorization as plain public fields, in the shape the DAO stores it.
 */
package com.bririrex.app.sdk.bz.vod.model;

/**
 * 设备与用户的授权关系
 */
public class DevUserAuthorityModel {
    /**
     * Stays 0 until the DAO sets it from the row id after insert or from a query.
     */
    public long id;
    public String devUuid;
    public long userId;
    public String nickName = "";

    public DevUserAuthorityModel() {
    }

    public DevUserAuthorityModel(String devUuid, long userId, String nickName) {
        this.devUuid = devUuid;
        this.userId = userId;
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        return "DevUserAuthorityModel{" +
                "id=" + id +
                ", devUuid='" + devUuid + '\'' +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
