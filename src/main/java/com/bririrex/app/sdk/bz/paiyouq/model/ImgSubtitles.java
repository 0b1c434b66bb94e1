/*
 * Serializable pair of one suggested subtitle in Chinese and English with its server id.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import java.io.Serializable;

/**
 * 推荐字幕：一条中文字幕和它的英文
 */
public class ImgSubtitles implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String cn;
	public String en;
}
