package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.io.Serializable;

/**
 * @ClassName ResfragMsg
 * @Description 故事消息：别人对我的故事点赞、评论、收藏。Sorted newest first.
 */
public class ResfragMsg implements Serializable, Comparable<ResfragMsg> {
	private static final long serialVersionUID = -5160474620883400219L;

	public long id = -1;
	public long fragId;
	public String fragTitle;
	public String msg;
	/**<p>触发消息的用户
	 */
	public User occurUser;
	/**<p>消息的接收者
	 */
	public User user;
	public long commitDate;
	public boolean isNew;

	@Override
	public int compareTo(ResfragMsg another) {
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
		return id == ((ResfragMsg) obj).id;
	}
}
