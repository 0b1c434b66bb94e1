/*
 * Holds one feedback thread as plain public fields: the question, its date, a message count, the
 * asking user with client and device, and the messages under it. update copies the server fields
 * from a newer copy and leaves msgList alone. Messages enter msgList only through addMsg2MsgList,
 * which drops nulls and any id already present, so both merge paths can run repeatedly on the same
 * data. compareTo orders threads by date, newest first.
 */
package com.bririrex.app.sdk.bz.feedback.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.model.device.TerminalClient;
import com.bririrex.app.sdk.bz.usermgr.model.device.TerminalDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 意见反馈：一条反馈提问和它下面的往来消息。Sorted newest first.
 */
public class Feedback implements Comparable<Feedback> {
    public long id = -1;
    /** 反馈内容 */
    public String feedbackDes;
    public Date feedbackDate;
    /** 消息数 */
    public int msgCount;
    /** 提问的用户，发给服务器时不带密码 */
    @JsonIgnoreProperties("plainPassword")
    public User user;
    /** 随反馈上传的日志在云端的路径 */
    public String logName;
    public TerminalClient terminalClient;
    public TerminalDevice terminalDev;
    public List<FeedbackMsg> msgList = new ArrayList<FeedbackMsg>();

    /**
     * Takes the server-side fields of a fresher copy; the messages are kept.
     */
    public void update(Feedback f) {
        // A null copy changes nothing. id, user, client, device and msgList are never taken from
        // the copy.
        if (f == null) {
            return;
        }
        feedbackDes = f.feedbackDes;
        feedbackDate = f.feedbackDate;
        // msgCount is taken as reported and is not recomputed from msgList.
        msgCount = f.msgCount;
        logName = f.logName;
    }

    /**
     * Adds the message unless one with its id is already in the list.
     */
    public void addMsg2MsgList(FeedbackMsg msg) {
        if (msg == null) {
            return;
        }
        for (FeedbackMsg m : msgList) {
            // Matching is by id alone, so two messages that both keep the default id -1 count as
            // the same, and only the first is kept.
            if (m.id == msg.id) {
                return;
            }
        }
        msgList.add(msg);
    }

    /**
     * Sends each element through addMsg2MsgList, so duplicates inside msgs itself are dropped too.
     * A null list does nothing.
     */
    public void add2MsgList(List<FeedbackMsg> msgs) {
        if (msgs == null) {
            return;
        }
        for (FeedbackMsg m : msgs) {
            addMsg2MsgList(m);
        }
    }

    @Override
    public int compareTo(Feedback another) {
        // A missing date counts as 0 ms, which places that thread after every dated one.
        long mine = feedbackDate == null ? 0 : feedbackDate.getTime();
        long other = another.feedbackDate == null ? 0 : another.feedbackDate.getTime();
        return mine > other ? -1 : (mine == other ? 0 : 1);
    }

    @Override
    public String toString() {
        return "Feedback{" +
                "id=" + id +
                ", feedbackDes='" + feedbackDes + '\'' +
                ", feedbackDate=" + feedbackDate +
                ", msgCount=" + msgCount +
                ", logName='" + logName + '\'' +
                '}';
    }
}
