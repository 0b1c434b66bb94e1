/*
 * Holds a story as the server sends it, with its text, cover, position, counters, the viewer's own
 * like and collect flags, author, track, media and child stories, and moves it as JSON, as a
 * Parcel or by Java serialization. Helper getters marked @JsonIgnore derive display and share
 * values without adding JSON fields. Equality and hashing use only id, while ordering puts later
 * commitDate first. copyToOther and createFragByResLocation fill one instance from another, and
 * clone gives a copy with its own media list.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName Resfrag
 * @Description 资源故事（图文、视频、轨迹），一个故事可带子故事。Sorted newest first.
 */
public class Resfrag implements Parcelable, Serializable, Cloneable, Comparable<Resfrag> {
	private static final long serialVersionUID = -2270151582004837515L;
	/**<p>服务器ID
	 */
	public long id = -1;
	public String title;
	public String des;
	/**<p>顶图url地址
	 */
	public String coverPath;
	/**<p>顶图的颜色rgba格式
	 */
	public String averageColor;
	/**<p>位置信息，格式为 地址@纬度////经度
	 */
	public String location;
	public String adLink;
	/**
	 * When not empty, getWebLink returns this link instead of one built from id.
	 */
	public String remoteLink;
	public String activeReason;
	public int status;
	/**<p>0 图片，1 视频，2 轨迹
	 */
	public int contentType = ResLocation.CONTENT_TYPE_IMAGE;
	/**<p>0 公开，1 私有
	 */
	public int permissionType = ResLocation.PERMISSION_TYPE_PUBLIC;
	public int storyShowType = ResLocation.STROY_SINGLE_TYPE;
	public int typeId;
	public int gpsType;
	public int weight;
	public int favCount;
	public int enshrineCount;
	public int commentCount;
	public long showViewedCount;
	public long commitDate;
	public long parentStoryId;
	public double latitude;
	public double longitude;
	public boolean isDeleted;
	public boolean favByMe;
	public boolean enshrineByMe;
	public User user;
	public MotionTrack track;
	/**
	 * Starts empty, but becomes null after createFromParcel when null was written, which is why
	 * the helpers check it for null.
	 */
	public List<ResObj> resobjs = new ArrayList<ResObj>();
	public List<Resfrag> childStorys;
	public TrafficEvent trafficEvt;

	/**
	 * A story built on the phone from a local track: it has no server id yet, while its track has
	 * a local row.
	 */
	@JsonIgnore
	public boolean isLocalResFrag() {
		// A local story has an id of -1 or less and a track whose id is above -1: id -1 with track
		// id 3 gives true, and id 10 gives false whatever the track.
		return id <= -1 && track != null && track.id > -1;
	}

	@JsonIgnore
	public boolean isEnshrine() {
		return enshrineByMe;
	}

	/**
	 * The data is complete once the author is known and the story carries media or a track.
	 */
	@JsonIgnore
	public boolean isDataOk() {
		// A resobjs list that is non-null but empty counts as having no media.
		return user != null && ((resobjs != null && resobjs.size() > 0) || track != null);
	}

	@JsonIgnore
	public String getShowDes() {
		// Null gives "", otherwise surrounding whitespace is trimmed.
		return des == null ? "" : des.trim();
	}

	@JsonIgnore
	public void setLatlng(GeoPoint latlng) {
		// latlng must not be null; gpsType is taken along with the coordinates so that all three
		// describe the same point.
		latitude = latlng.latitude;
		longitude = latlng.longitude;
		gpsType = latlng.gpsType;
	}

	/**
	 * The media whose name is the image name of the track point, or null.
	 */
	@JsonIgnore
	public ResObj getResObjByTrackPoint(TrackPointData data) {
		// Returns the first media item with a matching name; a missing point, image name or media
		// list gives null.
		if (data == null || data.imgName == null || resobjs == null) {
			return null;
		}
		for (ResObj obj : resobjs) {
			if (data.imgName.equals(obj.name)) {
				return obj;
			}
		}
		return null;
	}

	@JsonIgnore
	public String getWebLink() {
		// Example: an empty remoteLink and id 42 give resBaseUrl + "42".
		if (!StringUtils.isEmpty(remoteLink)) {
			return remoteLink;
		}
		return UserApiUrls.resBaseUrl + id;
	}

	@JsonIgnore
	public String getShareTitle() {
		// An empty title falls back to the trimmed description, so the result is never null.
		if (!StringUtils.isEmpty(title)) {
			return title;
		}
		return getShowDes();
	}

	/**
	 * The cover, else the first media with a remote path.
	 */
	@JsonIgnore
	public String getShareCover() {
		if (!StringUtils.isEmpty(coverPath)) {
			return coverPath;
		}
		if (resobjs != null) {
			for (ResObj obj : resobjs) {
				if (!StringUtils.isEmpty(obj.remotePath)) {
					return obj.remotePath;
				}
			}
		}
		// After the cover and the media, the track's thumbUrl is the last choice, and null is
		// returned when there is no track.
		return track != null ? track.thumbUrl : null;
	}

	/**
	 * Copies the server-side counters and flags of this story into other.
	 */
	public void copyToOther(Resfrag other) {
		// The id, location, commitDate and the type and position fields of other keep their
		// values; the lists, user, track and trafficEvt are shared by reference.
		other.title = title;
		other.des = des;
		other.coverPath = coverPath;
		other.averageColor = averageColor;
		other.status = status;
		other.favCount = favCount;
		other.enshrineCount = enshrineCount;
		other.commentCount = commentCount;
		other.showViewedCount = showViewedCount;
		other.favByMe = favByMe;
		other.enshrineByMe = enshrineByMe;
		other.isDeleted = isDeleted;
		other.user = user;
		other.resobjs = resobjs;
		other.childStorys = childStorys;
		other.track = track;
		other.trafficEvt = trafficEvt;
	}

	/**
	 * Only the id, cover, colour, show and content types and position are set; user stays null, so
	 * isDataOk is false until the full story is loaded.
	 */
	public static Resfrag createFragByResLocation(ResLocation location) {
		Resfrag frag = new Resfrag();
		frag.id = location.id;
		frag.coverPath = location.coverPath;
		frag.averageColor = location.averageColor;
		frag.storyShowType = location.storyShowType;
		frag.contentType = location.contentType;
		frag.latitude = location.latitude;
		frag.longitude = location.longitude;
		frag.gpsType = location.gpsType;
		return frag;
	}

	/**
	 * The media list is copied so the clone can change it; the media themselves are shared.
	 */
	@Override
	public Resfrag clone() {
		Resfrag o = null;
		try {
			// super.clone copies the fields shallowly; only resobjs gets a new list, so
			// childStorys, track and user stay shared.
			o = (Resfrag) super.clone();
			if (resobjs != null) {
				o.resobjs = new ArrayList<ResObj>(resobjs);
			}
		} catch (CloneNotSupportedException e) {
			o = this;
		}
		return o;
	}

	@Override
	public int compareTo(Resfrag another) {
		// Later commitDate comes first, then the larger id: two stories at the same time with ids
		// 3 and 8 sort as 8, 3.
		if (commitDate != another.commitDate) {
			return commitDate > another.commitDate ? -1 : 1;
		}
		return id > another.id ? -1 : (id == another.id ? 0 : 1);
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes; two unsaved stories that both have id -1 are equal and hash
		// alike.
		return 31 + (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((Resfrag) obj).id;
	}

	@Override
	public String toString() {
		return "Resfrag{" +
				"id=" + id +
				", title='" + title + '\'' +
				", des='" + des + '\'' +
				", status=" + status +
				", contentType=" + contentType +
				", storyShowType=" + storyShowType +
				", commitDate=" + commitDate +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match CREATOR exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(des);
		dest.writeString(coverPath);
		dest.writeString(averageColor);
		dest.writeString(location);
		dest.writeString(adLink);
		dest.writeString(remoteLink);
		dest.writeString(activeReason);
		dest.writeInt(status);
		dest.writeInt(contentType);
		dest.writeInt(permissionType);
		dest.writeInt(storyShowType);
		dest.writeInt(typeId);
		dest.writeInt(gpsType);
		dest.writeInt(weight);
		dest.writeInt(favCount);
		dest.writeInt(enshrineCount);
		dest.writeInt(commentCount);
		dest.writeLong(showViewedCount);
		dest.writeLong(commitDate);
		dest.writeLong(parentStoryId);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		// Booleans go out as 1 or 0 and are read back with == 1.
		dest.writeInt(isDeleted ? 1 : 0);
		dest.writeInt(favByMe ? 1 : 0);
		dest.writeInt(enshrineByMe ? 1 : 0);
		dest.writeParcelable(user, flags);
		dest.writeParcelable(track, flags);
		// writeTypedList also accepts a null list, which createTypedArrayList turns back into
		// null.
		dest.writeTypedList(resobjs);
		dest.writeTypedList(childStorys);
		// trafficEvt is cast to Serializable, so the object held there must be serializable at
		// runtime.
		dest.writeSerializable((Serializable) trafficEvt);
	}

	public static final Creator<Resfrag> CREATOR = new Creator<Resfrag>() {
		@Override
		public Resfrag createFromParcel(Parcel source) {
			Resfrag item = new Resfrag();
			item.id = source.readLong();
			item.title = source.readString();
			item.des = source.readString();
			item.coverPath = source.readString();
			item.averageColor = source.readString();
			item.location = source.readString();
			item.adLink = source.readString();
			item.remoteLink = source.readString();
			item.activeReason = source.readString();
			item.status = source.readInt();
			item.contentType = source.readInt();
			item.permissionType = source.readInt();
			item.storyShowType = source.readInt();
			item.typeId = source.readInt();
			item.gpsType = source.readInt();
			item.weight = source.readInt();
			item.favCount = source.readInt();
			item.enshrineCount = source.readInt();
			item.commentCount = source.readInt();
			item.showViewedCount = source.readLong();
			item.commitDate = source.readLong();
			item.parentStoryId = source.readLong();
			item.latitude = source.readDouble();
			item.longitude = source.readDouble();
			item.isDeleted = source.readInt() == 1;
			item.favByMe = source.readInt() == 1;
			item.enshrineByMe = source.readInt() == 1;
			item.user = source.readParcelable(User.class.getClassLoader());
			item.track = source.readParcelable(MotionTrack.class.getClassLoader());
			item.resobjs = source.createTypedArrayList(ResObj.CREATOR);
			item.childStorys = source.createTypedArrayList(Resfrag.CREATOR);
			item.trafficEvt = (TrafficEvent) source.readSerializable();
			return item;
		}

		@Override
		public Resfrag[] newArray(int size) {
			return new Resfrag[size];
		}
	};
}
