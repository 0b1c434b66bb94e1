/*
 * Base message for exchanging commands with a topvdn server. Each message carries an action, a cid
 * and a msgid, and toString turns it into JSON through the shared Jackson mapper. getSendMsg
 * Base64-encodes that JSON, and creatCallRequestMsg wraps the encoded text with the target cid and
 * a forward code in a msgcontent envelope. Two other helpers build small plain JSON objects. The
 * class also travels between Android components as a Parcelable that carries only the three base
 * fields.
 */
package com.bririrex.app.sdk.bz.vod.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * topvdn 消息 基类，便于和topvdn server交互字符串转成相应对象.
 */

public class TopvdnMsg implements Parcelable,Serializable{
	private static final long serialVersionUID = -2349120986646451266L;

	private static String tag = TopvdnMsg.class.getSimpleName();
	/**
	 * Shared by all instances and used by toString to serialize the whole object.
	 */
	public static ObjectMapper omapper = JsonUtils.getObjectMapper();
	public static int FORWARD_UNDO = 0;

	public String msgid;
	
	public String cid;
	public String action;
	
	public TopvdnMsg() {
		super();
		// msgid becomes a random decimal string from 0 to 99999, so ids can repeat across
		// messages.
		this.msgid = String.valueOf(new Random().nextInt(100000));
	}

	public TopvdnMsg(String action) {
	    super();
		this.action = action;
		this.msgid = String.valueOf(new Random().nextInt(100000));
	}
	public TopvdnMsg(String action,String fromid) {
		this.action = action;
		// Here the caller's value becomes msgid instead of a random one.
		this.msgid = fromid;
	}

	public static String creatCallRequestMsg( String toid, CallRequestMsg request){
		String result = "";
		try {
			// Produces {"msgcontent":{"cids":[toid],"msg":<Base64 of
			// request>,"Forward":FORWARD_TO_CAM}}. Any JSONException is logged and the empty
			// string is returned.
			JSONObject objetc = new JSONObject();
			JSONObject msgcontent = new JSONObject();
			JSONArray array = new JSONArray();
			array.put(toid);
			msgcontent.put("cids", array);
			msgcontent.put("msg", request.getSendMsg());
			msgcontent.put("Forward", FORWARD_TO_CAM);
			objetc.put("msgcontent", msgcontent);
			result = objetc.toString();
		} catch (JSONException e) {
			Logger.info(tag, e);
		}
		return result;
	}
	
	public static String creatToUserMsg(String cid,String fid,String msg) {
	    String result = "";
        try {
            JSONObject ackObj = new JSONObject();
            // The cid argument is written under "to" and fid under "from".
            ackObj.put("msg", msg);
            ackObj.put("from", fid);
            ackObj.put("to", cid);
            result = ackObj.toString();
        } catch (JSONException e) {
            Logger.info(tag, e);
        }
        return result;
	}
	
	public static String creatToCamMsg(String msg) {
        String result = "";
        try {
            JSONObject ackObj = new JSONObject();
            ackObj.put("msg", msg);
            result = ackObj.toString();
        } catch (JSONException e) {
            Logger.info(tag, e);
        }
        return result;
    }
	
	
	// 请求发送cmd 指令给dev,字符串要经过编码
	public static int FORWARD_TO_CAM = 1;
	// 回复命令给APP
	public static int FORWARD_TO_USER = 2;
	//请求
	public static final String ACTION_CALL = "call";
	//允许连接
	public static final String ACTION_ACCEPT = "accept";
	//拒绝
	public static final String ACTION_REJUCT = "rejuct";
	
	//截屏
	public static final String ACTION_CAPTURE = "capture";
	//截屏回复
	public static final String ACTION_CAPTURE_RST = "captureRst";
	//下载画质
	public static final String ACTION_DOWN_QUALITIMG = "down";
	//下载画质结果
	public static final String ACTION_DOWN_QUALITIMG_RST = "downRst";
	//开始直播,
	public static final String ACTION_START_LIVE = "startLive";
	//关闭直播
	public static final String ACTION_CLOSE_LIVE = "stopLive";
	//打开麦克风
	public static final String ACTION_OPEN_MIC = "micOpen";
	//关闭麦克风
	public static final String ACTION_CLOSE_MIC = "micClose";
	//遮挡测试
	public static final String ACTION_COVER = "cover";
	//遮挡测试结果
	public static final String ACTION_COVER_RST = "coverRst";
	// 启动待机 
	public static final String ACTION_START_STANDBY = "startStandBy";
	//启动待机结果
	public static final String ACTION_START_STANDBY_RST = "startStandByRst";
	// 开启停车监控 
	public static final String ACTION_START_PARKINGMODE = "startParkMode";
	//启动停车监控结果
	public static final String ACTION_START_PARKINGMODE_RST = "startParkModeRst";
	
	public static final String ACTION_QUERY_STATUS = "querryStatus";
	
	public static final String FROM = "from";
	public static final String MSG = "msg";
	
	public static final String ACTION = "action";
	public static final String STATUS = "status";
	
	public static final String ACTION_OK = "ok";
	public static final String ACTION_FAIL = "fail";
	
	//编码
	@JsonIgnore
	public String getSendMsg() {
		// Android's Base64.DEFAULT inserts line breaks into long output and ends with a newline.
		String send = Base64.encodeToString(this.toString().getBytes(), Base64.DEFAULT);
		return send;
	}
	
	@Override
	public String toString() {
		String str = "";
		try {
			// Serializes the runtime object, so subclass fields are included. On failure it
			// returns the empty string, and getSendMsg then encodes nothing.
			str = omapper.writeValueAsString(this);
			Logger.debug(tag, "toString="+str);
		} catch (JsonProcessingException e) {
			Logger.info(tag, e);
		}
		return str;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// The write order (action, cid, msgid) must match the read order in CREATOR.
		dest.writeString(action);
		dest.writeString(cid);
		dest.writeString(msgid);
	}
	
	public static final Creator<TopvdnMsg> CREATOR = new Creator<TopvdnMsg>() {
		@Override
		public TopvdnMsg createFromParcel(Parcel in) {
			ClassLoader cl = getClass().getClassLoader();
			// Always rebuilds a base TopvdnMsg, so a subclass's type and fields do not survive
			// parceling. The random msgid from the constructor is overwritten by the parceled one.
			TopvdnMsg msg = new TopvdnMsg();
			msg.action = in.readString();
			msg.cid = in.readString();
			msg.msgid = in.readString();
			return msg;
		}

		@Override
		public TopvdnMsg[] newArray(int size) {
			return new TopvdnMsg[size];
		}
	};

}
