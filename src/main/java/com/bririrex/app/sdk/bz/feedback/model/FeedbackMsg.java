/*
 * Holds one message of a feedback thread, tied to it by feedbackId, with sender, addressee, text
 * and commit time. Both users are serialized without their plain password.
 */
package com.bririrex.app.sdk.bz.feedback.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * 反馈下的一条消息：用户追问或客服回复。Sorted oldest first.
 */
public class FeedbackMsg implements Comparable<FeedbackMsg> {
    public long id = -1;
    /** 所属反馈 */
    public long feedbackId;
    /** 发消息的用户，发给服务器时不带密码 */
    @JsonIgnoreProperties("plainPassword")
    public User user;
    /** 回复的对象，客服回复时是提问的用户 */
    @JsonIgnoreProperties("plainPassword")
    public User replyToUser;
    public String msg;
    public long commitDate;
    public boolean isNew;

    @Override
    public int compareTo(FeedbackMsg another) {
        // Ascending commitDate: a message at 1000 sorts before one at 2000, and equal times
        // compare as 0.
        return commitDate < another.commitDate ? -1 : (commitDate == another.commitDate ? 0 : 1);
    }

    @Override
    public String toString() {
        return "FeedbackMsg{" +
                "id=" + id +
                ", feedbackId=" + feedbackId +
                ", msg='" + msg + '\'' +
                ", commitDate=" + commitDate +
                ", isNew=" + isNew +
                '}';
    }
}
