/*
 * Stores push messages through the app's content provider at CONTENT_URI and reads them back as
 * VPushMsg objects. toValues and query are the two mappings between VPushMsg fields and the
 * columns in getColumns, and every write or lookup addresses a row by msg_id. insert stores a
 * message as listed. hide sets is_hidden to 1 without removing the row. The two list queries leave
 * out hidden rows and sort the newest create_time first.
 */
package com.bririrex.app.sdk.bz.push.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息表：received push messages, keyed by msg_id. A message for one user keeps that user's
 * login name in target_user; a hidden message stays stored but is no longer listed.
 */
public class PushMsgDao extends BaseProvider {

    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("push").build();

    public PushMsgDao(Context context) {
        super(context);
    }

    /**
     * The columns toValues and query map, plus is_hidden, which only insert and hide write;
     * is_hidden is the only column given a third argument, "0".
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("msg_id", "BIGINT", null));
        columns.add(new ColumnDef("msg_type", "INTEGER", null));
        columns.add(new ColumnDef("msg_theme", "VARCHAR", null));
        columns.add(new ColumnDef("msg_content", "VARCHAR", null));
        columns.add(new ColumnDef("msg_link", "VARCHAR", null));
        columns.add(new ColumnDef("extend", "VARCHAR", null));
        columns.add(new ColumnDef("push_id", "VARCHAR", null));
        columns.add(new ColumnDef("create_time", "BIGINT", null));
        columns.add(new ColumnDef("is_new", "TINYINT", null));
        columns.add(new ColumnDef("is_top", "TINYINT", null));
        columns.add(new ColumnDef("is_private", "TINYINT", null));
        columns.add(new ColumnDef("is_viewed", "TINYINT", null));
        columns.add(new ColumnDef("is_hidden", "TINYINT", "0"));
        columns.add(new ColumnDef("target_user", "VARCHAR", null));
        return columns;
    }

    @Override
    public void insert(Object model) {
        ContentValues values = toValues((VPushMsg) model);
        // toValues leaves is_hidden out, so it is set here and a newly inserted message is listed.
        values.put("is_hidden", 0);
        mContext.getContentResolver().insert(CONTENT_URI, values);
    }

    /**
     * @return the number of rows changed
     */
    @Override
    public int update(Object model) {
        VPushMsg msg = (VPushMsg) model;
        // Rewrites every column toValues fills on the row with this msg_id, but not is_hidden, so
        // a hidden message stays hidden; the result is 0 when no row has that id.
        return mContext.getContentResolver().update(CONTENT_URI, toValues(msg), "msg_id=?",
                new String[]{String.valueOf(msg.msgId)});
    }

    public int delete(VPushMsg msg) {
        // Removes the row outright, unlike hide, and returns the number of rows deleted.
        return mContext.getContentResolver().delete(CONTENT_URI, "msg_id=?", new String[]{String.valueOf(msg.msgId)});
    }

    public int hide(VPushMsg msg) {
        ContentValues values = new ContentValues();
        // Only is_hidden is written, so the message keeps its other fields and queryById, which
        // does not filter on is_hidden, still finds it.
        values.put("is_hidden", 1);
        return mContext.getContentResolver().update(CONTENT_URI, values, "msg_id=?",
                new String[]{String.valueOf(msg.msgId)});
    }

    public VPushMsg queryById(long msgId) {
        List<VPushMsg> list = query("msg_id=?", new String[]{String.valueOf(msgId)});
        // Hidden messages are returned too; null when no row has the id, and the newest one when
        // several rows share it.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The listed messages addressed to no user in particular.
     */
    @Override
    public List<VPushMsg> queryAll() {
        // An empty target_user counts as no user, matching query, which leaves targetUser null for
        // both a null and an empty name.
        return query("is_hidden=0 and (target_user is null or target_user='')", null);
    }

    /**
     * The listed messages addressed to the user with that login name.
     */
    public List<VPushMsg> queryByUser(String loginName) {
        // Only rows whose target_user equals loginName exactly; hidden rows are left out as in
        // queryAll.
        return query("is_hidden=0 and target_user=?", new String[]{loginName});
    }

    private List<VPushMsg> query(String selection, String[] args) {
        List<VPushMsg> list = new ArrayList<VPushMsg>();
        // A null projection reads every column; a null cursor from the resolver gives an empty
        // list instead of an error.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, selection, args, "create_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VPushMsg msg = new VPushMsg();
                msg.msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
                msg.msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                msg.msgTheme = cursor.getString(cursor.getColumnIndex("msg_theme"));
                msg.msgContent = cursor.getString(cursor.getColumnIndex("msg_content"));
                msg.msgLink = cursor.getString(cursor.getColumnIndex("msg_link"));
                msg.extend = cursor.getString(cursor.getColumnIndex("extend"));
                msg.pushId = cursor.getString(cursor.getColumnIndex("push_id"));
                msg.msgCreatTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                // Flag columns hold 1 for true; any other value, 0 included, reads as false.
                msg.msgIsNew = cursor.getInt(cursor.getColumnIndex("is_new")) == 1;
                msg.msgIsShowTop = cursor.getInt(cursor.getColumnIndex("is_top")) == 1;
                msg.isPrivate = cursor.getInt(cursor.getColumnIndex("is_private")) == 1;
                msg.isViewed = cursor.getInt(cursor.getColumnIndex("is_viewed")) == 1;
                String loginName = cursor.getString(cursor.getColumnIndex("target_user"));
                // Only the login name is stored, so targetUser comes back as a new User with just
                // loginName set.
                if (loginName != null && !loginName.isEmpty()) {
                    User user = new User();
                    user.loginName = loginName;
                    msg.targetUser = user;
                }
                list.add(msg);
            }
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(VPushMsg msg) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msg.msgId);
        values.put("msg_type", msg.msgType);
        values.put("msg_theme", msg.msgTheme);
        values.put("msg_content", msg.msgContent);
        values.put("msg_link", msg.msgLink);
        values.put("extend", msg.extend);
        values.put("push_id", msg.pushId);
        values.put("create_time", msg.msgCreatTime);
        values.put("is_new", msg.msgIsNew ? 1 : 0);
        values.put("is_top", msg.msgIsShowTop ? 1 : 0);
        values.put("is_private", msg.isPrivate ? 1 : 0);
        values.put("is_viewed", msg.isViewed ? 1 : 0);
        // Stores the target's login name, or null for a message to everyone, the two forms
        // queryByUser and queryAll filter on.
        values.put("target_user", msg.targetUser == null ? null : msg.targetUser.loginName);
        return values;
    }
}
