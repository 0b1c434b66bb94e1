package com.bririrex.app.sdk.bz.vod.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * 用户请求观看设备直播的消息，以及设备的应答
 *
 */

public class CallRequestMsg extends TopvdnMsg {
	private static final long serialVersionUID = -1290406815246536637L;
	public long userid;
	public String nick;
	/**
	 * Cloud account of the requesting user; the answer is sent back to it.
	 */
	public String fname;

	public CallRequestMsg() {
		super();
	}

	public CallRequestMsg(String cid, User user, String action) {
		super(action);
		this.cid = cid;
		if (user != null) {
			this.userid = user.id;
			this.nick = user.nickName;
			this.fname = user.cloudName;
		}
	}

}
