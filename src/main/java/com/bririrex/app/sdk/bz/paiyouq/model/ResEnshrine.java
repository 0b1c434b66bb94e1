/*
 * Serializable collect record that names the story only by its fragId.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import java.io.Serializable;

/**
 * @ClassName ResEnshrine
 * @Description 收藏记录
 */
public class ResEnshrine implements Serializable {
	private static final long serialVersionUID = -1380218874553522641L;

	public long fragId;
}
