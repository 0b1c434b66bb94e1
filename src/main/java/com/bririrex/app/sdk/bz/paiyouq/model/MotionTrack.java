/*
 * Holds one recorded driving track: summary figures, start and end positions and the list of track
 * points, and carries it between components as a Parcel or through Java serialization. Positions
 * are two coordinates joined by "////", with POINT_INVAILD meaning no position; the location
 * getters split them and format them through MapUtils, or else read them as LocationInfo text.
 * writeToParcel and CREATOR must handle the same fields in the same order, and fields left out of
 * that order come back at their defaults. getBestPropertyData scans the points in memory for the
 * best duration in each category.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName MotionTrack
 * @Description 轨迹数据对象
 */
public class MotionTrack implements Parcelable, Serializable, Cloneable{
	/**<p>MotionTrack_缩略图路径开头标记
	 */
	public final static String THUMB_HEAD_TAG = "MotionTrack_";
	/** 经纬度分隔符 */
	public static final String LATLNG_SPLIT = "////";
	/**
	 * Default for startPos and endPos, and the value compared by equals to mean no position; it is
	 * built with LATLNG_SPLIT so it still splits into two parts.
	 */
	public static final String POINT_INVAILD = "0000.00000" + MotionTrack.LATLNG_SPLIT + "00000.00000";
	/**  传感器状态:未知*/
	public static final int SENSOR_STATUS_UNKNOWN = -1;
	/**  传感器状态:空*/
	public static final int SENSOR_STATUS_NULL = 0;
	/**  传感器状态:正常*/
	public static final int SENSOR_STATUS_OK = 1;
	private static final long serialVersionUID = 1245520596150057958L;

	/**
	 * Stays -1 until the track has a stored id; cleanGpsInfo sets it back to -1.
	 */
	public long id = -1;
	public String thumbUrl;
	/**<p>颜色描述 rgba格式
	 */
	public String averageColor;
	/**<p>启动点定位信息
	 */
	public String startPos = POINT_INVAILD;
	/**<p>结束点定位信息
	 */
	public String endPos= POINT_INVAILD;
	/**<p>文件完整路径
	 */
	public String gpsDataPath;
	/**<p>关联行车记录仪id
	 */
	public String devBssid;
	/**<p>轨迹全部数据路径
	 */
	@JsonIgnore
	public String resourcePath;
	@JsonIgnore
	public String remoteGpsDatas;
	/**<p>云端轨迹id
	 */
	@JsonIgnore
	public long remoteSvrId = -1;
	/**<p>轨迹耗时
	 */
	public long totalTime;
	/**<p>平均速度
	 */
	public int avgSpeed = 0;
	/**<p>巅峰速度
	 */
	public int peakSpeed = 0;
	/**<p>总里程数
	 */
	public int totalMileage = 0;
    /**<p>轨迹的GPS定位类型
     */
	@JsonIgnore
	public int gpsType = 0;
	/**<p>传感器状态
	 */
	@JsonIgnore
	public int sensorStatus = SENSOR_STATUS_OK;
	/**<p>true：从轨迹列表中被删除
	 */
	@JsonIgnore
	public boolean isDeleted = false;
	/**<p>true：轨迹回放完成
	 */
	@JsonIgnore
	public boolean isDone = false;
	/**<p> true：远端轨迹更新成功
	 */
	@JsonIgnore
	public boolean isRemoteUpdateOk;
	/**<p>创建时间
	 */
	public long createTime;
	/**<p> 评分
	 */
	public int score;
	/**<p> 急加速次数
	 */
	public int accelerationNum;
	/**<p> 急刹车次数
	 */
	public int brakesNum;
	/**<p> 急转弯次数
	 */
	public int turnNum;
	/**<p> 拍照数
	 */
	public int photoNum;
	/**<p> 停留时间
	 */
	@JsonIgnore
	public long blockDuration;
	/**<p> 最高海拔
	 */
	public double topElevation;
	/**<p> 平均海拔
	 */
	public double averageElevation;
	/**<p> 累计海拔
	 */
	public double addElevation;
	/**<p> 文件所属用户id
	 */
	public long userId;
	/**<p> 存储累计海拔字符串
	 */
	@JsonIgnore
	public String totalElevationStr = "0/0";
	/**<p> 轨迹第一个数据点
	 */
	@JsonIgnore
	public TrackPointData gpsFirst;
	/**<p> 轨迹最后一个数据点
	 */
	@JsonIgnore
	public TrackPointData gpsLast;
	/**<p>轨迹全部轨迹点
	 */
	public List<TrackPointData> trackPointDatas = new ArrayList<TrackPointData>();
	/**<p> 地图轨迹
	 */
	@JsonIgnore
	public ArrayList<Object> overlays;
	/**<p> 地图显示界限
	 */
	@JsonIgnore
	public TrackBounds bounds;
	
	/**
	 * Returns four entries, always in this order: cornering start, cornering finish, stop start,
	 * stop finish. Each is the shortest-duration CarPropertyData of that type and subType, parsed
	 * from type-2 points whose property data is valid. A category with no such data keeps its
	 * placeholder with duration Float.MAX_VALUE, so callers must check for that value.
	 * trackPointDatas must not be null here.
	 */
	@JsonIgnore
	public List<TrackPointData.CarPropertyData> getBestPropertyData() {
		List<TrackPointData.CarPropertyData> properties = new ArrayList<TrackPointData.CarPropertyData>();
		List<TrackPointData.CarPropertyData> tmp = new ArrayList<TrackPointData.CarPropertyData>();
		// Placeholders start at Float.MAX_VALUE so the first real duration in a category always
		// replaces them.
		TrackPointData.CarPropertyData bestProperty_cornering_start = new TrackPointData.CarPropertyData(0, 0, Float.MAX_VALUE);
		TrackPointData.CarPropertyData bestProperty_cornering_finish = new TrackPointData.CarPropertyData(0, 1, Float.MAX_VALUE);
		TrackPointData.CarPropertyData bestProperty_stop_start = new TrackPointData.CarPropertyData(1, 0, Float.MAX_VALUE);
		TrackPointData.CarPropertyData bestProperty_stop_finish = new TrackPointData.CarPropertyData(1, 1, Float.MAX_VALUE);

		for (TrackPointData data : trackPointDatas) {
			// 只分析type为2的数据点
			if (data.type != 2) {
				continue;
			}

			if (!data.isPropertyValid()) {
				continue;
			}

			tmp.add(data.parseCarPropertyData());
		}

		// Strict less-than keeps the earliest of equal durations: cornering-start durations 3.2,
		// 2.8, 2.8 leave the first 2.8 entry. Entries with any other type or subType are ignored.
		for (TrackPointData.CarPropertyData data : tmp) {
			// 通过各指标对比，获取最优值
			if (data.type == 0) {
				if (data.subType == 0) {
					if(data.duration < bestProperty_cornering_start.duration) {
						bestProperty_cornering_start = data;
					}
				} else if (data.subType == 1) {
					if (data.duration < bestProperty_cornering_finish.duration) {
						bestProperty_cornering_finish = data;
					}
				}
			} else if (data.type == 1){
				if (data.subType == 0) {
					if(data.duration < bestProperty_stop_start.duration) {
						bestProperty_stop_start = data;
					}
				} else if (data.subType == 1) {
					if (data.duration < bestProperty_stop_finish.duration) {
						bestProperty_stop_finish = data;
					}
				}
			}
		}

		properties.add(bestProperty_cornering_start);
		properties.add(bestProperty_cornering_finish);
		properties.add(bestProperty_stop_start);
		properties.add(bestProperty_stop_finish);

		return properties;
	}

	/**
	 * True only when top and average elevation are each 0 or 10000.0 and the accumulated elevation
	 * is exactly 0; top 0, average 0 and added 5.0 count as valid data.
	 */
	@JsonIgnore
	public boolean isElevationInvidlid() {
		return ((10000.0 == topElevation || 0d == topElevation)
			&& (10000.0 == averageElevation || 0d == averageElevation)
			&& 0d == addElevation);
	}

	/**
	 * Passes false for the hide flag, so an empty start or end is still formatted as the
	 * placeholder coordinates instead of being dropped.
	 */
	@JsonIgnore
	public String getLocationAll(boolean isFull) {
		return formatLocation(isFull, startPos, false)
			+"->"+formatLocation(isFull, endPos, false);
	}

	/**
	 * An empty pos first becomes POINT_INVAILD, and if isShowInvailedPoint is true that
	 * placeholder yields "". A value with exactly two "////" parts goes to MapUtils as coordinates
	 * and ignores isFull; anything else is parsed by LocationInfo, with isFull choosing the full
	 * or short address.
	 */
	@JsonIgnore
	private String formatLocation(boolean isFull, String pos, boolean isShowInvailedPoint) {
		if (StringUtils.isEmpty(pos)) pos = POINT_INVAILD;

		if (isShowInvailedPoint && pos.equals(POINT_INVAILD))
			return "";

		if (pos.contains("////")) {
			String[] matchStr = null;
			// The split needs exactly two parts. "a////b////c" gives 3 and "a////" gives 1 (the
			// trailing empty part is dropped), so both fall through to LocationInfo.
			matchStr = pos.split("////");
			if (matchStr.length == 2) {
				return MapUtils.formatPosition(matchStr[0], matchStr[1]);
			}
		}

		LocationInfo location = new LocationInfo(pos);
		return isFull ? location.getFullAddress() : location.getShortAddress();
	}

	@JsonIgnore
	public String getLocationStart(boolean isFull) {
		return formatLocation(isFull, startPos, true);
	}

	@JsonIgnore
	public String getLocationEnd(boolean isFull) {
		return formatLocation(isFull, endPos, true);
	}

	/**
	 * 是否为有效的轨迹
	 */
	@JsonIgnore
	public boolean isGpsTrack(){
		// When totalMileage is above 0 exactly one of this and isGpsTrackLack is true; with
		// mileage 0 or less both are false.
		return totalMileage > 0 && !isGpsTrackLack();
	}
	/**
	 * 是否为只有时间、里程信息
	 */
	@JsonIgnore
	public boolean isGpsTrackLack(){
		// Only startPos is checked; endPos may still hold the placeholder.
		return totalMileage > 0 && POINT_INVAILD.equals(startPos);
	}
	
	/**
	 * True when a data file path is set but no points are in memory, whether the list is null or
	 * empty; after cleanGpsInfo it is false because the path is cleared too.
	 */
	@JsonIgnore
	public boolean isNeedQueryFromSvr(){
		//有文件，且没有加载过内存
		return !StringUtils.isEmpty(gpsDataPath) &&
			   (trackPointDatas == null || trackPointDatas.isEmpty());
	}
	
	/**
	 * Mileage, time and the other summary figures are kept. The point list becomes null, not
	 * empty, so code iterating trackPointDatas afterwards must handle null.
	 */
	@JsonIgnore
	public void cleanGpsInfo(){
		id = -1;
		thumbUrl = null;
		averageColor = null;
		startPos = POINT_INVAILD;
		endPos = POINT_INVAILD;
		gpsDataPath = null;
		trackPointDatas = null;
	}
	public static final Parcelable.Creator<MotionTrack> CREATOR = new Parcelable.Creator<MotionTrack>() {
		@Override
		public MotionTrack createFromParcel(Parcel source) {
			// Loader of the class that defines this Creator; readParcelableArray needs it to build
			// the TrackPointData entries.
			ClassLoader classLoader = getClass().getClassLoader();
			MotionTrack item = new MotionTrack();
			item.id = source.readLong();
			item.thumbUrl = source.readString();
			item.averageColor = source.readString();
			item.startPos = source.readString();
			item.endPos = source.readString();
			item.gpsDataPath = source.readString();
			item.devBssid = source.readString();
			item.totalTime = source.readLong();
			item.avgSpeed = source.readInt();
			item.peakSpeed = source.readInt();
			item.totalMileage = source.readInt();
			item.createTime = source.readLong();
			item.isDeleted = source.readInt() == 1;
			item.userId = source.readLong();
			item.score = source.readInt();
			item.accelerationNum = source.readInt();
			item.brakesNum = source.readInt();
			item.turnNum = source.readInt();
			item.photoNum = source.readInt();
			item.blockDuration = source.readLong();
			item.topElevation = source.readDouble();
			item.averageElevation = source.readDouble();
			item.addElevation = source.readDouble();
			item.totalElevationStr = source.readString();
			Parcelable[] datas = source.readParcelableArray(classLoader);
			item.trackPointDatas = new ArrayList<TrackPointData>();
			// Copies the Parcelable[] into a TrackPointData[] before filling a fresh list; an
			// element of another type would make that copy throw ArrayStoreException.
			item.trackPointDatas.addAll(Arrays.asList(Arrays.asList(datas).toArray(new TrackPointData[datas.length])));
			item.resourcePath = source.readString();
			item.remoteGpsDatas = source.readString();
			item.remoteSvrId = source.readLong();
			item.isRemoteUpdateOk = source.readInt() == 1;
			// gpsType, isDone, gpsFirst, gpsLast, overlays and bounds are not in the parcel, so
			// they keep their field defaults.
			item.sensorStatus = source.readInt();
			return item;
		}

		@Override
		public MotionTrack[] newArray(int size) {
			return new MotionTrack[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must match createFromParcel field for field; a new field has to go in at the same
	 * position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(thumbUrl);
		dest.writeString(averageColor);
		dest.writeString(startPos);
		dest.writeString(endPos);
		dest.writeString(gpsDataPath);
		dest.writeString(devBssid);
		dest.writeLong(totalTime);
		dest.writeInt(avgSpeed);
		dest.writeInt(peakSpeed);
		dest.writeInt(totalMileage);
		dest.writeLong(createTime);
		dest.writeInt(isDeleted == true ? 1 :0);
		dest.writeLong(userId);
		dest.writeInt(score);
		dest.writeInt(accelerationNum);
		dest.writeInt(brakesNum);
		dest.writeInt(turnNum);
		dest.writeInt(photoNum);
		dest.writeLong(blockDuration);
		dest.writeDouble(topElevation);
		dest.writeDouble(averageElevation);
		dest.writeDouble(addElevation);
		dest.writeString(totalElevationStr);

		// A null list is replaced on this object by an empty one, so an array is always written
		// and the reader always gets a list back.
		if(trackPointDatas == null) {
			trackPointDatas = new ArrayList<TrackPointData>();
		}
		dest.writeParcelableArray(trackPointDatas.toArray(new TrackPointData[trackPointDatas.size()]), 0);
		dest.writeString(resourcePath);
		dest.writeString(remoteGpsDatas);
		dest.writeLong(remoteSvrId);
		dest.writeInt(isRemoteUpdateOk ? 1 :0);
		dest.writeInt(sensorStatus);
	}
	
	/**
	 * Shallow copy from Object.clone: the copy shares trackPointDatas, gpsFirst, gpsLast, overlays
	 * and bounds with this object. Returns null, after logging, if cloning throws.
	 */
	@Override
	public MotionTrack clone() {
		MotionTrack o = null;
        try {
            o = (MotionTrack)super.clone();
        } catch(Exception e) {
        	Logger.error("MotionTrack.clone()", e);
        }
        return o;
    }
	@Override
	public String toString() {
		 return "MotionTrack{" +
                "startPos='" + startPos + '\'' +
				", id=" + id +
				", thumbUrl='" + thumbUrl+ '\'' +
				", endPos='" + endPos + '\'' +
                ", gpsDataPath='" + gpsDataPath + '\'' +
                ", resourcePath='" + resourcePath + '\'' +
                ", remoteSvrId=" + remoteSvrId +
				", totalTime=" + totalTime +
				", avgSpeed=" + avgSpeed +
				", peakSpeed=" + peakSpeed +
				", totalMileage=" + totalMileage +
				", isDeleted=" + isDeleted +
				", isDone=" + isDone +
				", createTime=" + createTime +
				", score=" + score +
				", accelerationNum=" + accelerationNum +
				", brakesNum=" + brakesNum +
				", turnNum=" + turnNum +
				", photoNum=" + photoNum +
				", topElevation=" + topElevation +
				", averageElevation=" + averageElevation +
				", addElevation=" + addElevation +
                '}';
	}
}
