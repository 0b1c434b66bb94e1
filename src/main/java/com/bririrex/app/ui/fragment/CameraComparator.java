/*
 * Sort order for the camera list, where a negative result puts info1 first. Devices in use come
 * before devices not in use. Between two in-use devices, one with an updated record goes first. If
 * neither has one, a device with GPS goes first, and if both have one they tie. Two devices not in
 * use are ordered by GPS alone.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

import java.util.Comparator;

/**
 * 设备列表排序比较
 * 
 */
class CameraComparator implements Comparator<DeviceInfo> {

    CamerasFragment fragment;

    CameraComparator(CamerasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(DeviceInfo info1, DeviceInfo info2) {
        if (info1.inUse && !info2.inUse) {
            return -1;
        } else if (!info1.inUse && info2.inUse) {
            return 1;
        } else if (info1.inUse && info2.inUse) {
            if (info1.recordUpdated && !info2.recordUpdated) {
                return -1;
            } else if (!info1.recordUpdated && info2.recordUpdated) {
                return 1;
            } else if (!info1.recordUpdated && !info2.recordUpdated) {
                if (info1.hasGps() && !info2.hasGps()) {
                    return -1;
                } else if (!info1.hasGps() && info2.hasGps()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }

        }
        if (info1.hasGps() && !info2.hasGps()) {
            return -1;
        } else if (!info1.hasGps() && info2.hasGps()) {
            return 1;
        } else {
            return 0;
        }

    }

}
