/*
 * Orders device entries for the cameras list. Online devices sort before offline ones. Among
 * online devices, connected ones come first, and among the unconnected ones, associated devices
 * come first. Any pair not split by these checks returns 0.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

import java.util.Comparator;

class CameraComparator implements Comparator {
    final CamerasFragment4Car owner;
    CameraComparator(final CamerasFragment4Car owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int compare(final Object dev1, final Object dev2) {
        // The Comparator is raw, so any element that is not a DeviceInfo throws ClassCastException
        // here.
        return compareCameras((DeviceInfo) dev1, (DeviceInfo) dev2);
    }

    // Online devices first, then connected ones, then paired ones.
    public int compareCameras(final DeviceInfo dev1, final DeviceInfo dev2) {
        if (dev1.online && !dev2.online) {
            return -1;
        }
        if (!dev1.online && dev2.online) {
            return 1;
        }
        if (dev1.online && dev2.online) {
            if (dev1.isConnected && !dev2.isConnected) {
                return -1;
            }
            if (!dev1.isConnected && dev2.isConnected) {
                return 1;
            }
            // When both devices are online and both are connected, association is never checked
            // and the pair compares equal.
            if (!dev1.isConnected && !dev2.isConnected) {
                if (dev1.hasAssociatedDevice() && !dev2.hasAssociatedDevice()) {
                    return -1;
                }
                if (!dev1.hasAssociatedDevice() && dev2.hasAssociatedDevice()) {
                    return 1;
                }
            }
        } else {
            // This branch is reached only when both devices are offline, since mixed online states
            // returned earlier. Association alone decides here; for example, an associated offline
            // device against an unassociated one gives -1.
            if (dev1.hasAssociatedDevice() && !dev2.hasAssociatedDevice()) {
                return -1;
            }
            if (!dev1.hasAssociatedDevice() && dev2.hasAssociatedDevice()) {
                return 1;
            }
        }
        return 0;
    }
}
