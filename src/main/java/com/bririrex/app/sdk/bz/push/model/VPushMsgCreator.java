/*
 * Rebuilds VPushMsg objects for the CREATOR field by reading fields in exactly the order
 * writeToParcel writes them; any mismatch would shift every later read.
 */
package com.bririrex.app.sdk.bz.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

final class VPushMsgCreator implements Parcelable.Creator{
	@Override
	public Object[] newArray(int size) {
		return newMsgArray(size);
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readMsg(source);
	}
	
	public VPushMsg readMsg(Parcel source){
		// The class's own loader is given to readParcelable so the nested User can be resolved.
		ClassLoader classloader = this.getClass().getClassLoader();
		VPushMsg msg = new VPushMsg();
			
		msg.msgId = source.readLong();
		msg.targetUser = (User) source.readParcelable(classloader);
		msg.pushId = source.readString();
		msg.msgTheme = source.readString();
		msg.msgCreatTime = source.readLong();
		msg.msgType = source.readInt();
		// Any stored value other than 1 reads as false.
		msg.msgIsNew = source.readInt() == 1;
		msg.isPrivate = source.readInt() == 1;
		msg.isViewed = source.readInt() == 1;
		msg.msgContent = source.readString();
		msg.msgLink = source.readString();
		msg.extend = source.readString();
		
		return msg;
	}
	
	public VPushMsg[] newMsgArray(int size){
		return new VPushMsg[size];
	}
	
}
