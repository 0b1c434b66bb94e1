/*
 * Holds one category of stories with its pinned stories; categories order by ascending type.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName ResfragCategory
 * @Description 故事分类，带置顶故事。Sorted by type.
 */
public class ResfragCategory implements Serializable, Comparable<ResfragCategory> {
	private static final long serialVersionUID = 8137365905296431153L;

	public int type;
	public String title;
	public String des;
	/**<p>置顶故事
	 */
	public ArrayList<Resfrag> topResFrag = new ArrayList<Resfrag>();

	@Override
	public int compareTo(ResfragCategory another) {
		// Ascending by type, so type 1 sorts before type 3 and equal types compare as 0.
		return type < another.type ? -1 : (type == another.type ? 0 : 1);
	}
}
