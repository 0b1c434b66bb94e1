/*
 * Push message model that is passed between Android components as a Parcelable, serialized as
 * Serializable, and sorted newest first. Equality and hashing rest only on msgId, msgType and
 * msgContent. The parcel layout written here must stay in step with VPushMsgCreator.readMsg.
 */
package com.bririrex.app.sdk.bz.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VPushMsg implements Parcelable, Serializable, Comparable<VPushMsg> {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 7442601019241774332L;
	private static String TAG = "VPushMsg";

    public String msgContent;	//消息内容
	public String msgTheme; 
    public User targetUser;     //目标用户
    public long msgId;          //消息ID
    public long msgCreatTime = 0; //消息创建时间
    public boolean msgIsNew = true;  //消息是否有新
    public boolean msgIsShowTop = false;   //消息是否置顶
    public boolean isPrivate = true; //消息是否私有
    
	public boolean isViewed;
	public int msgType; 		//消息类型
    public String pushId;  //推送id
    public String extend; //扩展字段
    public String msgLink; //推送链接
    /**
     * Marked transient, so Java serialization drops it, and writeToParcel never writes it either.
     */
    public transient Object extentObj; //扩展对象

    public VPushMsg(){}

    public VPushMsg(long msgId, String msgContent) {
        this.msgId = msgId;
        this.msgContent = msgContent;
    }


    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgCreatTime(long msgCreatTime) {
		this.msgCreatTime = msgCreatTime;
	}

	public void setMsgTheme(String theme) {
		msgTheme = theme;
	}
	/**
	 * 判断消息是否是故事分享
	 */
	public boolean isStoryType() {
		// An id of 0 or below, including the -1 returned when nothing matches, counts as not a
		// story.
		return getMsgLinkStoryId() > 0;
	}

	/**
	 * Returns -1 unless msgLink is non-empty, matches RES_URL_PATTERN as a whole and capture group
	 * 9 holds text; that text is parsed as a long, so a non-numeric group throws
	 * NumberFormatException.
	 */
	public long getMsgLinkStoryId() {
		long storyId = -1;
		Logger.verbose(TAG, "msgLink=" + msgLink);
		if(!StringUtils.isEmpty(msgLink)) {
			Logger.verbose(TAG, "RES_URL_PATTERN=" + PushConstants.RES_URL_PATTERN);
			Pattern pattern = Pattern.compile(PushConstants.RES_URL_PATTERN);
			Matcher matcher = pattern.matcher(msgLink);
			if (matcher.matches()) {
				String id = matcher.group(9);
				if (!StringUtils.isEmpty(id)) {
					Logger.verbose(TAG, "ID=" + id + ":" + Long.valueOf(id));
					storyId = Long.parseLong(id);
				}
			}
		}
		return storyId;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if(null != o && o instanceof VPushMsg) {
			VPushMsg newMsg = (VPushMsg) o;
			// All other fields, such as msgCreatTime or pushId, are ignored, so two copies of one
			// message with different times are equal.
			if(this.msgId != newMsg.msgId
					|| this.msgType != newMsg.msgType) {
				ret = false;
			} else if((this.msgContent != null)?this.msgContent.equals(newMsg.msgContent):(newMsg.msgContent == null)){
				ret =  true;
			}
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Built from the same three fields equals uses, so equal messages hash alike: msgId 2,
		// msgType 3 and null content give 2*1000+3 = 2003, and non-null content adds its String
		// hash.
		if(this.msgContent == null){
			if((this.msgId * 1000) + (this.msgType * 1) != 0) {
				return (int)(this.msgId * 1000) + (this.msgType * 1);
			}else {
				return 0;
			}
		} else {
			return (int)(this.msgId * 1000) + (this.msgType * 1) + this.msgContent.hashCode();
		}
	}
	

	@Override
	public String toString() {
		return "VPushMsg{" +
				"extend='" + extend + '\'' +
				", isPrivate=" + isPrivate +
				", isViewed=" + isViewed +
				", msgContent='" + msgContent + '\'' +
				", msgCreatTime=" + msgCreatTime +
				", msgId=" + msgId +
				", msgIsNew=" + msgIsNew +
				", msgLink='" + msgLink + '\'' +
				", msgTheme='" + msgTheme + '\'' +
				", msgType=" + msgType +
				", pushId='" + pushId + '\'' +
				'}';
	}

	@Override
	public int compareTo(VPushMsg another) {
		int result = 1;
		// Orders by descending msgCreatTime so Collections.sort puts the newest first: 200 against
		// 100 gives -1, equal times give 0, and a null argument sorts after this one.
		if(null == another || msgCreatTime - another.msgCreatTime > 0){
			result = -1;
		}else{
			result = (msgCreatTime - another.msgCreatTime == 0 ? 0 : 1);
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match readMsg exactly; booleans go out as 1 or 0 ints.
		dest.writeLong(msgId);
		dest.writeParcelable(targetUser, 0);
		dest.writeString(pushId);
		dest.writeString(msgTheme);
		dest.writeLong(msgCreatTime);
		dest.writeInt(msgType);
		dest.writeInt(msgIsNew?1:0);
		dest.writeInt(isPrivate?1:0);
		dest.writeInt(isViewed?1:0);
		dest.writeString(msgContent);
		dest.writeString(msgLink);
		dest.writeString(extend);
	}
	
	public static final Creator<VPushMsg> CREATOR = new VPushMsgCreator();
}
