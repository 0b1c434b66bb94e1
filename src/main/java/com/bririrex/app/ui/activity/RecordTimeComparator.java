/*
 * Orders devices newest first by time; a null on either side, or equal times, compares as 0.
 */
package com.bririrex.app.ui.activity;

import java.util.Comparator;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

final class RecordTimeComparator implements Comparator {
	@Override
	public int compare(Object object1, Object object2) {
		return compareByTime((DeviceInfo) object1, (DeviceInfo) object2);
	}

	public int compareByTime(DeviceInfo obj1, DeviceInfo obj2) {
		int result = 0;
		if ((obj1 != null) && (obj2 != null)) {
			// For example, times 200 and 100 give -1, which puts 200 first.
			if (obj1.time > obj2.time) {
				result = -1;
			} else {
				if (obj1.time < obj2.time) {
					result = 1;
				}
			}
		}
		return result;
	}
}
