package com.bririrex.app.sdk.bz.vod.model;

/**
 * 请求设备上传高画质图片
 *
 */

public class ImgDownRequestMsg extends TopvdnMsg {
	private static final long serialVersionUID = 3617403842145126218L;
	public String from = "app";
	/**
	 * Name of the picture on the device.
	 */
	public String uuid;

	public ImgDownRequestMsg(String action, String uuid) {
		super(action);
		this.uuid = uuid;
	}

}
