/*
 * Keeps feedback messages in their own content-provider table, tied to a thread by feedback_id,
 * and converts rows to FeedbackMsg objects and back. Every read goes through one private query
 * helper, and every write goes through toValues, so the column names there must match getColumns.
 * Sender and addressee are stored only as login names and come back through toUser as bare User
 * objects.
 */
package com.bririrex.app.sdk.bz.feedback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈消息表：messages of the feedback threads, keyed by the server id in msg_id. Only the login
 * names of sender and addressee are kept.
 */
public class FeedbackMsgDao extends BaseProvider {

    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("feedbackmsg").build();

    public FeedbackMsgDao(Context context) {
        super(context);
    }

    public static List<ColumnDef> getColumns() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("msg_id", "BIGINT", null));
        columns.add(new ColumnDef("feedback_id", "BIGINT", null));
        columns.add(new ColumnDef("msg", "VARCHAR", ""));
        columns.add(new ColumnDef("commit_date", "BIGINT", null));
        columns.add(new ColumnDef("is_new", "TINYINT", null));
        columns.add(new ColumnDef("user_name", "VARCHAR", null));
        columns.add(new ColumnDef("reply_to_name", "VARCHAR", null));
        return columns;
    }

    @Override
    public void insert(Object model) {
        mContext.getContentResolver().insert(CONTENT_URI, toValues((FeedbackMsg) model));
    }

    @Override
    public int update(Object model) {
        FeedbackMsg msg = (FeedbackMsg) model;
        // Matches on msg_id alone, so the model needs its server id. The return is the number of
        // rows the resolver changed.
        return mContext.getContentResolver().update(CONTENT_URI, toValues(msg), "msg_id=?",
                new String[]{String.valueOf(msg.id)});
    }

    @Override
    public List<FeedbackMsg> queryAll() {
        return query(null, null);
    }

    public FeedbackMsg queryById(long id) {
        // Returns null when nothing matches. If several rows share the msg_id, the oldest by
        // commit_date is returned.
        List<FeedbackMsg> list = query("msg_id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same lookup as queryById, but the thread id must also match. A message id filed under
     * another thread gives null.
     */
    public FeedbackMsg query(long feedbackId, long id) {
        List<FeedbackMsg> list = query("feedback_id=? and msg_id=?",
                new String[]{String.valueOf(feedbackId), String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<FeedbackMsg> queryByFeedbackId(long feedbackId) {
        // Returns an empty list, not null, when the thread has no stored messages or the cursor is
        // null.
        return query("feedback_id=?", new String[]{String.valueOf(feedbackId)});
    }

    private List<FeedbackMsg> query(String selection, String[] args) {
        List<FeedbackMsg> list = new ArrayList<FeedbackMsg>();
        // Ascending commit_date puts the oldest message first for every query in this class.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, selection, args, "commit_date");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FeedbackMsg m = new FeedbackMsg();
                m.id = cursor.getLong(cursor.getColumnIndex("msg_id"));
                m.feedbackId = cursor.getLong(cursor.getColumnIndex("feedback_id"));
                m.msg = cursor.getString(cursor.getColumnIndex("msg"));
                m.commitDate = cursor.getLong(cursor.getColumnIndex("commit_date"));
                // Only a stored 1 reads as new. toValues writes only 1 or 0, so any other value
                // would read as not new.
                m.isNew = cursor.getInt(cursor.getColumnIndex("is_new")) == 1;
                m.user = toUser(cursor.getString(cursor.getColumnIndex("user_name")));
                m.replyToUser = toUser(cursor.getString(cursor.getColumnIndex("reply_to_name")));
                list.add(m);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Rebuilds a User that carries only the stored login name. Null stays null, so an absent
     * sender or addressee survives the round trip.
     */
    private static User toUser(String loginName) {
        if (loginName == null) {
            return null;
        }
        User user = new User();
        user.loginName = loginName;
        return user;
    }

    private static ContentValues toValues(FeedbackMsg msg) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msg.id);
        values.put("feedback_id", msg.feedbackId);
        values.put("msg", msg.msg);
        values.put("commit_date", msg.commitDate);
        values.put("is_new", msg.isNew ? 1 : 0);
        values.put("user_name", msg.user == null ? null : msg.user.loginName);
        values.put("reply_to_name", msg.replyToUser == null ? null : msg.replyToUser.loginName);
        return values;
    }
}
