/*
 * Holds a nearby shop with its contact details and position, identified by id alone.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

import java.io.Serializable;

/**
 * Title: VShopLocation
 * Description: 附近商家
 */
public class VShopLocation implements Serializable {
	private static final long serialVersionUID = 2553140906315733617L;

	/**
	 * -1 by default. equals and hashCode use only the id, so two shops still at -1 are equal.
	 */
	public long id = -1;
	public String name;
	public String address;
	public String phone1;
	public String coverPath;
	public double latitude;
	public double longitude;
	/**<p>GPS定位类型*/
	public int gpsType;

	@JsonIgnore
	public GeoPoint getLatLng() {
		return new GeoPoint(latitude, longitude, gpsType);
	}

	/**
	 * Same shop when the id is the same.
	 */
	@Override
	public int hashCode() {
		return 31 + (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((VShopLocation) obj).id;
	}
}
