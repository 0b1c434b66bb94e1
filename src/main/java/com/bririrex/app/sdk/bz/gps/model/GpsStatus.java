/*
 * Holds the camera's fix state; count starts at -1 until assigned.
 */
package com.bririrex.app.sdk.bz.gps.model;

/**
 * 记录仪的GPS状态：是否已定位，以及参与定位的卫星数
 */
public class GpsStatus {
    public boolean located;
    public int count = -1;
}
