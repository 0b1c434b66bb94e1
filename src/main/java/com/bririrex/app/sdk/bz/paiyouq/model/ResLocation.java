/*
 * Records one located resource by server id, content type, coordinates and display style, with int
 * constants for the content, permission and story types; equality and hashing use only id.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

import java.io.Serializable;

/**
 * Title: ResLocation
 * Description: 资源定位记录
 *
 */
public class ResLocation implements Serializable{
	private static final long serialVersionUID = -7142892560779036010L;
	/**视频类型*/
	public static final int CONTENT_TYPE_VIDEO = 1;
	/**图片类型*/
	public static final int CONTENT_TYPE_IMAGE = 0;
	/**轨迹类型*/
	public static final int CONTENT_TYPE_TRACK = 2;
	/**经纬度无效的值*/
	public static final int NULL_LOCATION = 999;

	/**公开权限*/
	public static final int PERMISSION_TYPE_PUBLIC = 0;
	/**私有权限*/
	public static final int PERMISSION_TYPE_PRIVATE = 1;
	/**保护权限*/
	public static final int PERMISSION_TYPE_PROTECT = 2;

	/**单图故事*/
	public static final int STROY_SINGLE_TYPE = 1;
	/**故事*/
	public static final int STROY_TRAVEL_TYPE = 2;
	/**外加广告故事*/
	public static final int STROY_EXTERNAL_AD_TYPE = 4;
	/**外加精彩故事*/
	public static final int STROY_EXTERNAL_EVENT_TYPE = 6;

	/**<p>服务器ID
	 */
	public long id = -1;
	/**<p>顶图url地址
	 */
	public String coverPath;
	/**<p>顶图的颜色rgba格式
	 */
	public String averageColor;
	/**<p>故事展示类型*/
	public int storyShowType = STROY_SINGLE_TYPE;
	/**资源类型*/
	public int contentType = CONTENT_TYPE_IMAGE;
	/**纬度*/
	public double latitude;
	/**经度*/
	public double longitude;
	/**<p>GPS定位类型*/
    public int gpsType;
	
	/**
	 * Copies the point's latitude, longitude and gpsType into the fields; a null argument throws
	 * NullPointerException.
	 */
	@JsonIgnore
	public void setLatlng(GeoPoint latlng){
		latitude = latlng.latitude;
		longitude = latlng.longitude;
		gpsType = latlng.gpsType;
	}
	
	/**
	 * Builds a new GeoPoint on each call, so changing it does not change this record.
	 */
	@JsonIgnore
	public GeoPoint getLatlng(){
		return new GeoPoint(latitude, longitude, gpsType);
	}
	
	/**
	 * Hashes only id, to match equals. Example: the default id -1 gives 31 * 1 + (int)(-1 ^
	 * 0xFFFFFFFFL) = 31 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	/**
	 * Objects of exactly the same class with equal id are equal, so all records still at id -1
	 * equal each other; a subclass instance never equals a base one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ResLocation other = (ResLocation) obj;
		if (id != other.id)
			return false;
		return true;
	}
}
