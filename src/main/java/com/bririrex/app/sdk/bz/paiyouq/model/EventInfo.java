/*
 * Describes an event whose content is a story, plus sign-up counts, deadline, type and contact
 * data, and moves it as a Parcel or by Java serialization. Identity, ordering and hashing all rest
 * on the server id alone. upDate refreshes an existing instance in place from a newer copy.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;

import java.io.Serializable;

/**
 * @ClassName EventInfo
 * @Description 活动：活动内容是一个故事，另带报名信息。Sorted newest first, equal by id.
 */
public class EventInfo implements Parcelable, Serializable, Comparable<EventInfo> {
	private static final long serialVersionUID = 4675017436525380722L;

	/**<p>服务器ID
	 */
	public long id = -1;
	/**<p>活动的故事（标题、描述、封面、状态）
	 */
	public Resfrag resfrag = new Resfrag();
	/**<p>已报名人数
	 */
	public int hasJoinUser;
	/**<p>人数上限
	 */
	public int userLimitNum;
	/**<p>截止时间
	 */
	public long endTime;
	/**<p>当前用户是否已报名，1 已报名
	 */
	public int apply;
	public boolean isDelete;
	/**<p>活动类型
	 */
	public int type;
	public String areaCode;
	/**<p>联系方式，JSON
	 */
	public String contactInfo;

	/**
	 * Takes every field of a freshly fetched copy of this event.
	 */
	public void upDate(EventInfo event) {
		// A null copy leaves every field as it was; otherwise resfrag is taken by reference, not
		// copied.
		if (event == null) {
			return;
		}
		id = event.id;
		resfrag = event.resfrag;
		hasJoinUser = event.hasJoinUser;
		userLimitNum = event.userLimitNum;
		endTime = event.endTime;
		apply = event.apply;
		isDelete = event.isDelete;
		type = event.type;
		areaCode = event.areaCode;
		contactInfo = event.contactInfo;
	}

	@JsonIgnore
	public String getWebLink() {
		// Builds the event page from the story base URL: id 42 gives resBaseUrl + "active/42".
		// @JsonIgnore keeps it out of JSON.
		return UserApiUrls.resBaseUrl + "active/" + id;
	}

	@Override
	public int compareTo(EventInfo another) {
		// The larger id sorts first, and equal ids compare as 0, which agrees with equals.
		return id > another.id ? -1 : (id == another.id ? 0 : 1);
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int and adds 31, so instances that are equal under equals
		// hash alike.
		return 31 + (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// getClass is used rather than instanceof, so an instance of a subclass never equals an
		// EventInfo.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((EventInfo) obj).id;
	}

	@Override
	public String toString() {
		return "EventInfo{" +
				"id=" + id +
				", hasJoinUser=" + hasJoinUser +
				", userLimitNum=" + userLimitNum +
				", endTime=" + endTime +
				", apply=" + apply +
				", isDelete=" + isDelete +
				", type=" + type +
				", resfrag=" + resfrag +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel field by field; isDelete goes out as 1 or 0.
		dest.writeLong(id);
		dest.writeParcelable(resfrag, flags);
		dest.writeInt(hasJoinUser);
		dest.writeInt(userLimitNum);
		dest.writeLong(endTime);
		dest.writeInt(apply);
		dest.writeInt(isDelete ? 1 : 0);
		dest.writeInt(type);
		dest.writeString(areaCode);
		dest.writeString(contactInfo);
	}

	public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
		@Override
		public EventInfo createFromParcel(Parcel source) {
			EventInfo item = new EventInfo();
			item.id = source.readLong();
			// resfrag comes back null when null was written, even though the field starts as an
			// empty Resfrag.
			item.resfrag = source.readParcelable(Resfrag.class.getClassLoader());
			item.hasJoinUser = source.readInt();
			item.userLimitNum = source.readInt();
			item.endTime = source.readLong();
			item.apply = source.readInt();
			item.isDelete = source.readInt() == 1;
			item.type = source.readInt();
			item.areaCode = source.readString();
			item.contactInfo = source.readString();
			return item;
		}

		@Override
		public EventInfo[] newArray(int size) {
			return new EventInfo[size];
		}
	};
}
