/*
 * Video quality levels, each with target width, height, and a suffix string.
 */
package com.bririrex.app.sdk.bz.upload;

/**
 * 视频清晰度
 *
 */
public enum VideoQuality {
	/**
	 * The only level with -1 for both dimensions and an empty suffix.
	 */
	ORIGINAL(-1, -1, ""), // 原始
	HIGH(720, 405, "_high"),
	MIDDLE(480, 270, "_mid"),
	LOW(360, 202, "_low"),
	;
	public int width;
	public int height;
	public String suffix;

	private VideoQuality(int width, int height, String suffix) {
		this.width = width;
		this.height = height;
		this.suffix = suffix;
	}

}
