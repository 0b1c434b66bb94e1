/*
 * Serializable like record naming the story only by fragId; FavApi posts it.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import java.io.Serializable;

/**
 * @ClassName ResFav
 * @Description 点赞记录
 */
public class ResFav implements Serializable {
	private static final long serialVersionUID = 6511370788225917095L;

	public long fragId;
}
