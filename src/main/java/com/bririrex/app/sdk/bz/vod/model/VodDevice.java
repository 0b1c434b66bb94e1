/*
 * Describes one live-streaming device: its ID, bound user accounts, stream and cover URLs, online
 * and streaming status, GPS position, camera configuration, and its share statistics held in a
 * VodDevShareInfo. Identity rests on deviceCId alone, because equals and hashCode ignore every
 * other field. A device looked up by ID in a set or map therefore matches an instance whose status
 * or URLs may be stale. creatShareUrl turns the device into a shareable link, and isSharing reads
 * the status fields to tell whether the device is streaming now.
 */
package com.bririrex.app.sdk.bz.vod.model;

import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Description : 直播设备信息
 * 
 */
public class VodDevice implements Serializable {
    private static final long  serialVersionUID         = 2190744928226526171L;
    /**
     * 设备未绑定自由态
     */
    public final static int    DEVICE_STATUS_NOT_BIND   = -1;
    /**
     * 设备离线
     */
    public final static int    DEVICE_STATUS_OFFLINE    = 0;
    /**
     * 直播间准备好
     */
    public final static int    DEVICE_STATUS_PREPARED   = 1;
    /**
     * 直播间没准备好
     */
    public final static int    DEVICE_STATUS_UNPREPARED = 2;
    /**
     * 直播间正在直播
     */
    public final static int    DEVICE_STATUS_LIVING     = 3;

    // 设备唯一ID
    public String              deviceCId;
    // 绑定设备的用户的自有账号
    public String              bindvyouUserName;
    // 绑定设备的用户的topvdn账号
    public String              bindtopvdnUserName;

    public long                bindUserId;
    
    public String              rtmpUrl;
    public String              hlsUrl;
    public String              coverUrl;
    // 设备类型
    public String              type                     = "camera";
    public String              accessToken;
    // 在线状态:0-离线,1-在线可推流,2-在线无法推流,3-在线正在推流,
    public int                 status                   = DEVICE_STATUS_OFFLINE;
    // 定位类型
    public int                 gpsType                  = 0;
    // 纬度
    public double              latitude;
    // 经度
    public double              longitude;
    // 地址信息
    public String              addrinfo;
    // 汽车当前速度
    public int                 speed;
    // 是否在线
    public boolean             isOnline;

    // GPS状态
    public int                 gpsState;
    // 汽车当前方向
    public float               latDirection;
    // 配置信息
    public VodCamConfInfo      confInfo                 = new VodCamConfInfo();

    // 附加信息
    public String              extraInfo;

    /**
     * 分享直播
     */
    public boolean             isShared                 = false;
    /**
     * 公共直播
     */
    public boolean             isPublic                 = false;

    /**
     * 直播分享数据信息
     */
    public VodDevShareInfo      shareInfo                 = new VodDevShareInfo();
    
    public String              bindUserCoverUrl;
    

    /**
     * Leaves every field at its declared default: status offline, type "camera", and fresh
     * confInfo and shareInfo objects.
     */
    public VodDevice() {
    }

    public VodDevice(String deviceCId) {
        this.deviceCId = deviceCId;
    }

    public VodDevice(String deviceCId, String rtmpUrl) {
        this.deviceCId = deviceCId;
        this.rtmpUrl = rtmpUrl;
    }

    /**
     * Draws a random token in [0, Integer.MAX_VALUE). Share type 1 prefixes it with "wx" and type
     * 2 with "wb", while any other type keeps the bare number; e.g. type 2 and 4711 give "wb4711".
     * The token, the device ID and the duration fill the format string's placeholders in that
     * order.
     */
    public String creatShareUrl(int duration, int shareType) {
        int rdm = new SecureRandom().nextInt(Integer.MAX_VALUE);
        String rdmStr = String.valueOf(rdm);
        switch (shareType) {
            case 1:
                rdmStr = "wx" + rdmStr;
                break;
            case 2:
                rdmStr = "wb" + rdmStr;
                break;
            default:
                break;
        }
        return String.format(UserApiUrls.yaccountFwLiveUrl, rdmStr, this.deviceCId, duration);
    }

    /**
     * Both conditions are needed: a status of DEVICE_STATUS_LIVING with isOnline false still
     * reports not sharing.
     */
    public boolean isSharing() {
        if (!isOnline)
            return false;
        if (status == DEVICE_STATUS_LIVING) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("VodDevice [deviceCId=").append(deviceCId);
        // The bindUserName label carries the topvdn account, not the user's own account.
        sb.append(", bindUserName=").append(bindtopvdnUserName);
        sb.append(", rtmpUrl=").append(rtmpUrl);
        sb.append(", hlsUrl=").append(hlsUrl);
        sb.append(", coverUrl=").append(coverUrl);
        sb.append(", type=").append(type);
        sb.append(", accessToken=").append(accessToken);
        sb.append(", status=").append(status);
        sb.append(", gpsType=").append(gpsType);
        sb.append(", latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        sb.append(", addrinfo=").append(addrinfo);
        sb.append(", confInfo=").append(confInfo);
        sb.append(", extraInfo=").append(extraInfo);
        sb.append(", isShared=").append(isShared);
        sb.append(", isPublic=").append(isPublic);
        // Appends shareInfo's own toString, which lists only its duration, total viewers and used
        // flow.
        sb.append(", shareInfo=").append(shareInfo);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only deviceCId feeds the hash, which matches equals; a null ID hashes to 31.
        result = prime * result + ((deviceCId == null) ? 0 : deviceCId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Compares exact classes, so an instance of a subclass never equals a plain VodDevice,
        // even with the same ID.
        if (getClass() != obj.getClass()) return false;
        VodDevice other = (VodDevice) obj;
        // Two devices that both have a null ID count as equal.
        if (deviceCId == null) {
            if (other.deviceCId != null) return false;
        } else if (!deviceCId.equals(other.deviceCId)) return false;
        return true;
    }
}
