/*
 * Parses a push payload string into a VPushMsg with a lazily created shared JSON mapper; if
 * mapping throws, the raw text becomes the content, and null or empty input returns null.
 */
package com.bririrex.app.sdk.bz.push.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

public class PushMsgHandler {
	private static String tag = "VPushMsgHandler";
	private static ObjectMapper mapper = null;
	
	public synchronized static VPushMsg parse(String msgContent) {
		if(mapper == null) {
			mapper = JsonUtils.getObjectMapper();
		}
		VPushMsg newPushMsg = null;
		if(msgContent != null && msgContent.length() != 0) {
			newPushMsg = new VPushMsg();
			try {
				VPushMsg vp = mapper.readValue(msgContent, VPushMsg.class);
				newPushMsg = vp;
			} catch (Exception e) {
				Logger.error(tag, "fomat error :newPushMsg="+msgContent);
				newPushMsg.msgContent = msgContent;
			}
			// Runs on both the parsed and fallback paths, so any creation time or push id from the
			// JSON is replaced.
			newPushMsg.msgCreatTime = System.currentTimeMillis();
			newPushMsg.pushId = "defualt";
			Logger.verbose(tag, newPushMsg.toString());
		}
		return newPushMsg;
	}
}
