package com.bririrex.app.sdk.bz.gps.location;

/**
 * 正在播放的录像文件的类型：0 普通录像，1 紧急录像，2 停车录像，3 其他
 */
public class SecondFileSelectCallback {
    public int type;
}
