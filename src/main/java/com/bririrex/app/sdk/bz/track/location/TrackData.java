package com.bririrex.app.sdk.bz.track.location;

import com.bririrex.app.sdk.bz.gps.model.GpsMode;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次连接记录仪期间收到的实时GPS数据包
 */
public class TrackData extends GpsMode {
    public final List<LocationSnapshot> locations = new ArrayList<LocationSnapshot>();

    /** Live data comes in the current format, with sensor data. */
    public TrackData() {
        super(2);
    }
}
