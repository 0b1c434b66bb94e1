/*
 * A screenshot-request command message that sets the given action, a random msgid and a from value
 * of "app".
 */
package com.bririrex.app.sdk.bz.vod.model;

import java.util.Random;

/**
 * 请求截屏指令
 *
 */

public class CaptureRequestMsg extends TopvdnMsg {
	private static final long serialVersionUID = -6266417659231479573L;
	public String from="app";
	
	public CaptureRequestMsg(String action) {
		super();
		this.action = action;
		this.msgid = String.valueOf(new Random().nextInt(100000));
	}

}
