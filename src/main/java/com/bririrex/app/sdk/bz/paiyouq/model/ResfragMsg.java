/*
 * Holds one story notification about a like, comment or favourite by another user. It sorts newest
 * first, is identified by id alone, and passes through a Parcel with writeToParcel and CREATOR
 * handling the fields in the same order.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.io.Serializable;

/**
 * @ClassName ResfragMsg
 * @Description 故事消息：别人对我的故事点赞、评论、收藏。Sorted newest first.
 */
public class ResfragMsg implements Parcelable, Serializable, Comparable<ResfragMsg> {
	private static final long serialVersionUID = -5160474620883400219L;

	/**
	 * -1 until the message has an id; equals and hashCode use only this field.
	 */
	public long id = -1;
	public long fragId;
	public String fragTitle;
	public String msg;
	/**<p>触发消息的用户
	 */
	public User occurUser;
	/**<p>消息的接收者
	 */
	public User user;
	public long commitDate;
	public boolean isNew;

	@Override
	public int compareTo(ResfragMsg another) {
		// A later commitDate sorts first. On a tie the larger id comes first, so with equal dates
		// id 5 precedes id 3.
		if (commitDate != another.commitDate) {
			return commitDate > another.commitDate ? -1 : 1;
		}
		return id > another.id ? -1 : (id == another.id ? 0 : 1);
	}

	@Override
	public int hashCode() {
		// Hashes only the id, matching equals, folding its high and low 32 bits together.
		return 31 + (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((ResfragMsg) obj).id;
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
		dest.writeLong(fragId);
		dest.writeString(fragTitle);
		dest.writeString(msg);
		dest.writeParcelable(occurUser, flags);
		dest.writeParcelable(user, flags);
		dest.writeLong(commitDate);
		// The boolean is written as the int 1 or 0, and CREATOR treats only 1 as true.
		dest.writeInt(isNew ? 1 : 0);
	}

	public static final Creator<ResfragMsg> CREATOR = new Creator<ResfragMsg>() {
		@Override
		public ResfragMsg createFromParcel(Parcel source) {
			ResfragMsg item = new ResfragMsg();
			item.id = source.readLong();
			item.fragId = source.readLong();
			item.fragTitle = source.readString();
			item.msg = source.readString();
			// Users are read with User's class loader so the Parcel can create that Parcelable
			// class.
			item.occurUser = source.readParcelable(User.class.getClassLoader());
			item.user = source.readParcelable(User.class.getClassLoader());
			item.commitDate = source.readLong();
			item.isNew = source.readInt() == 1;
			return item;
		}

		@Override
		public ResfragMsg[] newArray(int size) {
			return new ResfragMsg[size];
		}
	};
}
