package com.bririrex.app.sdk.bz.gps.model;

/**
 * 播放时GPS数据的格式：0 无GPS数据，1 旧格式，2 带传感器数据的新格式，3 无法识别的文件
 */
public class GpsMode {
    public int mode;

    public GpsMode(int mode) {
        this.mode = mode;
    }
}
