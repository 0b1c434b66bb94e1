/*
 * Describes one photo or video resource with its local and remote paths, description, time and
 * location, and carries it between components as a Parcel or via Java serialization. The location
 * string holds an optional address, then "@", then two formatted coordinates joined by "////".
 * formatLocation writes that string together with the numeric latitude, longitude and gpsType
 * fields, and getLatLng, getAddress and getShortAdress read it back. The static copy methods build
 * instances from an image path or a MediaItem through formatLocation, and writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.Serializable;

/**
 * @ClassName ResObj
 * @Description 资源对象
 */
public class ResObj implements Parcelable, Serializable, Cloneable{
	private static final long serialVersionUID = 1568613400197728872L;
	/**<p>服务端无图片高清标识
	 */
	public static final int QUALITY_DEFUALT = 0;
	/**<p>服务端其他图片高清标识
	 */
	public static final int QUALITY_LOW = 1;
	/**<p>服务端其他图片高清标识
	 */
	public static final int QUALITY_MID = 2;
	/**<p>服务端其他图片高清标识
	 */
	public static final int QUALITY_HD = 3;
	/**<p>超高清标识
	 */
	public static final int QUALITY_UHD = 4;
	/**<p>中等分辨率标识
	 */
	public static final String RESOLUTION_MID = "720P";
	/**<p>高清分辨率标识
	 */
	public static final String RESOLUTION_HD = "1080P";
	/**<p>超高清分辨率标识
	 */
	public static final String RESOLUTION_UHD = "1440P";
	
	/**<p>服务器ID
	 */
	public long id = -1;
	/**<p>云端资源路径
	 */
	public String remotePath;
	/**<p>本地资源路径
	 */
	public String localPath;
	/**<p>缩略图本地路径
	 */
	public String thumbPath;
	/**<p>图片描述
	 */
	public String des;
	/**<p>图片名称
	 */
	public String name;
	/**<p>故事类型
	 */
    public int type;
	/**<p>位置信息，格式为 地址@纬度////经度 或 纬度////经度
	 */
	public String location;
	/**<p>图片创建时间
	 */
	public long createTime;
	/**<p>视频时长
	 */
	public long duration;
    /**<p>纬度
     */
	@JsonIgnore
    public double latitude;
    /**<p>经度
     */
	@JsonIgnore
    public double longitude;
	/**<p>GPS定位类型*/
    public int gpsType;
	/**<p>顶图的颜色rgba格式
	 */
	public String averageColor;
	/**<p><tt>QUALITY_XXXX</tt>
	 */
	public int quality = QUALITY_DEFUALT;
	/**<p>资源宽度
	 */
	@JsonIgnore
	public String resWidth;
	/**<p>资源高度
	 */
	@JsonIgnore
	public String resHeight;
	/**<p>是否已压缩
	 */
	public boolean isCompressed = true;
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns null when StringUtils.isEmpty holds for location. Otherwise it splits the coordinate
	 * text on "////": exactly two parts build the GeoPoint from those strings, and any other count
	 * falls back to the numeric latitude and longitude fields. Both paths take the gpsType field.
	 */
	@JsonIgnore
	public GeoPoint getLatLng() {
		GeoPoint latlng = null;
		if(StringUtils.isEmpty(location)) return latlng;
		String[] matchStr = null;
		if(location.contains("@")){
			String[] array =  location.split("@");
			// split("@") splits on every "@", so only the text between the first and second "@" is
			// used.
			matchStr = array[1].split("////");
		}else{
			matchStr = location.split("////");
		}
		
		latlng = new GeoPoint(latitude, longitude,gpsType);
		if (matchStr.length == 2) {
			latlng = new GeoPoint(matchStr[0],
					matchStr[1],gpsType);
		}
		return latlng;
	}

	/**
	 * Returns an empty string unless location contains "@"; the text before the first "@" is then
	 * parsed as LocationInfo and its short address returned.
	 */
	@JsonIgnore
	public String getAddress(){
		if(location == null)
			return "";
		if(!location.contains("@")){
			return "";
		}else{
			String[] array =  location.split("@");
			LocationInfo userTrace = new LocationInfo(array[0]);
			return userTrace.getShortAddress();
		}
	}
	/**
	 * Same lookup as getAddress, but returns the address levels selected by start and l2cEnds.
	 */
	@JsonIgnore
	public String getShortAdress(int start, String l2cEnds) {
		if (location == null)
			return "";
		if (!location.contains("@")) {
			return "";
		} else {
			String[] array = location.split("@");
			LocationInfo userTrace = new LocationInfo(array[0]);
			return userTrace.getAddressOfLevel(start, l2cEnds);
		}
	}

	/**
	 * Field order must match CREATOR.createFromParcel; resWidth and resHeight are not written, so
	 * they come back null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(remotePath);
		dest.writeString(localPath);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeString(location);
		dest.writeString(des);
		dest.writeLong(createTime);
		dest.writeInt(gpsType);
		dest.writeString(thumbPath);
		dest.writeLong(duration);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(averageColor);
		dest.writeInt(quality);
		dest.writeInt(isCompressed ? 1 :0);
	}

	/**
	 * Shallow copy via Object.clone; unlike MotionTrack.clone, a failure returns this same object
	 * instead of null, after logging.
	 */
	@Override
	public ResObj clone() {
        ResObj o = null;
        try {
            o = (ResObj)super.clone();
        } catch(Exception e) {
        	Logger.error("ResObj.clone()", e);
        }
        return o != null ? o : this;
    }
	
	/**
	 * Builds a photo entry of type 1 with an empty description. No address is passed, so location
	 * gets no "@" part and getAddress returns "". A null LocationInfo gives coordinates built from
	 * placeholder strings with gpsType 0.
	 */
	public static ResObj copyFromImagePath(String filePath, LocationInfo location, long createTime){
		ResObj trip = new ResObj();
		trip.name = FileUtils.getFileName(filePath);
		trip.createTime = createTime;
        trip.localPath = filePath;
        trip.type = 1;
		trip.des = "";
		if(location == null){
			formatLocation(trip, null, new GeoPoint("0000.00000", "00000.00000", 0));
		}else{
			formatLocation(trip, null, new GeoPoint(location.latitude, location.longitude, location.gpsType));
		}
		return trip;
	}
	/**
	 * file.type is copied first, then overwritten with 1 for PhotoItem and 2 for VideoFile.
	 * gpsType is always 0.
	 */
	public static ResObj copyFromBaseFile(MediaItem file){
		ResObj trip = new ResObj();
		trip.name = file.name;
		trip.localPath = file.filePath;
		trip.createTime = file.createTime;
		// A location of exactly "////" counts as having no address text. Any other value is passed
		// as the address; a null value also leaves out the "@" prefix.
		if ("////".equals(file.location)) {
			formatLocation(trip, null, new GeoPoint(file.latitude, file.longitude, 0));
		} else {
			GeoPoint latlng = new GeoPoint(file.latitude, file.longitude, 0);
			formatLocation(trip, file.location, latlng);
		}
		trip.type = file.type;
		trip.des = file.description;
		if(file instanceof PhotoItem){
			trip.type = 1;
			trip.duration = 0;
		} else if (file instanceof VideoFile) {
			trip.type = 2;
			trip.duration = ((VideoFile)file).duration;
			// Only videos get a nonzero duration and a thumbnail path; other MediaItem kinds keep
			// the copied type and duration 0.
			trip.thumbPath = ((VideoFile)file).thumbPath;
		}
		return trip;
	}
	
	/**
	 * Does nothing if trip or location is null. Both coordinates go through PositionUtil.formatDms
	 * and are joined with "////"; a non-null snapAddress is put in front with "@", giving
	 * address@lat////lng, the form getLatLng and getAddress split. The numeric fields are set from
	 * the same point so both forms agree.
	 */
	public static void formatLocation(ResObj trip, String snapAddress,
			GeoPoint location) {
		if(trip == null || location == null)return ;
		if(snapAddress == null){
			String[] address = PositionUtil.formatDms(new double[]{
					location.latitude, location.longitude}, null);
			trip.location = address[0] +"////"+ address[1];
		}else{
		    String[] address = PositionUtil.formatDms(new double[]{
					location.latitude, location.longitude}, null);
			trip.location = snapAddress+ "@"+ address[0] +"////"+ address[1];
		}
					
		trip.latitude = location.latitude;
		trip.longitude = location.longitude;
		trip.gpsType = location.gpsType;
	}
	
	@Override
	public String toString() {
		return "ResObj{" +
				"id=" + id +
				", remotePath='" + remotePath + '\'' +
				", averageColor='" + averageColor + '\'' +
				", localPath='" + localPath + '\'' +
				", name='" + name + '\'' +
				", type=" + type +
				", quality=" + quality +
				", isCompressed=" + isCompressed +
				", location='" + location + '\'' +
				", createTime=" + createTime +
				", des='" + des + '\'' +
				", thumbPath='" + thumbPath + '\'' +
				", duration=" + duration +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", gpsType=" + gpsType +
				'}';
	}

	/**
	 * Reads fields in the order writeToParcel writes them; any change to one must be copied to the
	 * other.
	 */
	public static final Creator<ResObj> CREATOR = new Creator<ResObj>() {
		@Override
		public ResObj createFromParcel(Parcel source) {
			ResObj item = new ResObj();
			item.id = source.readLong();
			item.remotePath = source.readString();
			item.localPath = source.readString();
			item.name = source.readString();
			item.type = source.readInt();
			item.location = source.readString();
			item.des = source.readString();
			item.createTime = source.readLong();
			item.gpsType = source.readInt();
			item.thumbPath = source.readString();
			item.duration = source.readLong();
            item.latitude = source.readDouble();
			item.longitude = source.readDouble();
			item.averageColor = source.readString();
			item.quality = source.readInt();
			item.isCompressed = source.readInt() == 1;
			return item;
		}

		@Override
		public ResObj[] newArray(int size) {
			return new ResObj[size];
		}
	};
}
