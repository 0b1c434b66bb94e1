/*
 * Plain data holder for a server message with its sender, text, type, extra data and commit time,
 * kept with Java serialization.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.io.Serializable;

/**
 * @ClassName CommonMsg
 * @Description 服务端通用消息，取到后转存为推送消息
 */
public class CommonMsg implements Serializable {
	private static final long serialVersionUID = -4311733650457203397L;

	public long id;
	public User user;
	public String msg;
	public int type;
	public String extend;
	public long commitDate;
	public boolean isNew;
}
