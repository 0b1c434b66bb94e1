/*
 * Builds a table, indexed by enum ordinal, that turns the three location modes into case numbers 1
 * to 3, with 0 for any other mode.
 */
package com.bririrex.app.ui.activity;

import com.baidu.mapapi.map.MyLocationConfiguration;

// Maps each location mode to the case index used when switching on it.
class LocationModeSwitchMap {
	static final int[] $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode =
			new int[MyLocationConfiguration.LocationMode.values().length];

	static {
		// Each entry sits in its own try, so a mode missing at run time throws NoSuchFieldError
		// and leaves only its own slot at 0.
		try {
			$SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.NORMAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.FOLLOWING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.COMPASS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
