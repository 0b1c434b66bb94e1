/*
 * Holds camera settings as a byte buffer that is either 256 zero bytes by default or the
 * Base64-decoded server string. The setters change single bytes at fixed offsets, and
 * getBase64String encodes the whole buffer back.
 */
package com.bririrex.app.sdk.bz.vod.model;

import android.util.Base64;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.Serializable;

/**
 * TOPVDN回传给DEV的设置信息
 *
 */

public class VodCamConfInfo implements Serializable {

	private static final long serialVersionUID = -701921610279054097L;
	public static int CODE_RATE_1M=1;
	public static int CODE_RATE_500K=2;
	public static int CODE_RATE_300K=3;
	public static int MIC_CLOSE=0;
	public static int MIC_OPEN=1;
	public static int ASSECE_PRIVATE=0;
	public static int ASSECE_PUBLIC=2;
	public static int ASSECE_STORAGE=3;
	public static int ASSECE_PUBLIC_AND_STORAGE=4;
	
	public byte[] conf=new byte[256];
	
	public VodCamConfInfo(){
		
	}
	
	public VodCamConfInfo(String confStr){
		// When StringUtils.isEmpty rejects the input, the default buffer stays; otherwise the
		// decoded bytes replace it, so the buffer's length follows the input.
		if(!StringUtils.isEmpty(confStr)){
			
			Logger.debug("VodCamConfInfo", "ecode conf:"+confStr);
			
			byte[] decoded = Base64.decode(confStr.getBytes(), Base64.DEFAULT);
			 conf = decoded;
			
			Logger.debug("VodCamConfInfo", "decode conf:"+new String(conf));
		}
	}

	public void setCodeRate(int rate){
	    conf[0] = (byte) rate;
	}
	
	public void setMicState(int state) {
		conf[1] = (byte) state;
	}
	
	public void setAssecceState(int c) {
		// Writes offset 4, so the buffer must hold at least 5 bytes; for example, ASSECE_PUBLIC
		// stores 2 there.
		conf[4] = (byte) c;
	}

	public String getBase64String(){
		String result = Base64.encodeToString(conf, Base64.DEFAULT);
		return result;
	}
}
