/*
 * Plain comment record whose ordering uses commit time and then id, while equality and hashing use
 * only the id.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.io.Serializable;

/**
 * @ClassName ResComment
 * @Description 故事评论，replyToUser 为空时是直接评论。Sorted newest first.
 */
public class ResComment implements Serializable, Comparable<ResComment> {
	private static final long serialVersionUID = 3000512213458402471L;

	public long id = -1;
	/**<p>所属故事ID
	 */
	public long fragId;
	public User user;
	public User replyToUser;
	public String comment;
	public long commitDate;

	@Override
	public int compareTo(ResComment another) {
		// Later commitDate comes first; on a tie the larger id comes first, e.g. ids 7 and 9 at
		// the same time sort as 9, 7.
		if (commitDate != another.commitDate) {
			return commitDate > another.commitDate ? -1 : 1;
		}
		return id > another.id ? -1 : (id == another.id ? 0 : 1);
	}

	@Override
	public int hashCode() {
		return 31 + (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((ResComment) obj).id;
	}
}
