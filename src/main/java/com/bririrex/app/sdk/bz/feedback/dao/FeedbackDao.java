/*
 * Keeps feedback threads in a content-provider table and converts rows to Feedback objects and
 * back. Every write goes through toValues and every read through the one private query helper, so
 * the column names there must match getColumns. The user is stored only as a login name, and
 * reading rebuilds a bare User that holds just that name.
 */
package com.bririrex.app.sdk.bz.feedback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 反馈表：the user's feedback threads, keyed by the server id in feedback_id.
 */
public class FeedbackDao extends BaseProvider {

    /**
     * Table address under the shared provider base. Every insert, update and query in this class
     * goes to it.
     */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("feedback").build();

    public FeedbackDao(Context context) {
        super(context);
    }

    /**
     * Column list for the table. feedback_des is the only column given "" as its third ColumnDef
     * value; the others get null.
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("feedback_id", "BIGINT", null));
        columns.add(new ColumnDef("feedback_des", "VARCHAR", ""));
        columns.add(new ColumnDef("feedback_date", "BIGINT", null));
        columns.add(new ColumnDef("msg_count", "INTEGER", null));
        columns.add(new ColumnDef("log_name", "VARCHAR", null));
        columns.add(new ColumnDef("login_name", "VARCHAR", null));
        return columns;
    }

    @Override
    public void insert(Object model) {
        mContext.getContentResolver().insert(CONTENT_URI, toValues((Feedback) model));
    }

    @Override
    public int update(Object model) {
        Feedback feedback = (Feedback) model;
        // Matches on feedback_id rather than a row id, so the model must already carry its server
        // id. The return is the resolver's count of changed rows, 0 when no row has that id.
        return mContext.getContentResolver().update(CONTENT_URI, toValues(feedback), "feedback_id=?",
                new String[]{String.valueOf(feedback.id)});
    }

    @Override
    public List<Feedback> queryAll() {
        return query(null, null);
    }

    public Feedback queryById(long id) {
        List<Feedback> list = query("feedback_id=?", new String[]{String.valueOf(id)});
        // Returns null when no row matches. If several rows share the id, the one with the latest
        // feedback_date sorts first and is the one returned.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<Feedback> query(String selection, String[] args) {
        List<Feedback> list = new ArrayList<Feedback>();
        // A null projection asks for all columns, and rows come newest first by feedback_date. A
        // null cursor gives an empty list, not null.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, selection, args, "feedback_date desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Feedback f = new Feedback();
                f.id = cursor.getLong(cursor.getColumnIndex("feedback_id"));
                f.feedbackDes = cursor.getString(cursor.getColumnIndex("feedback_des"));
                // A stored 0 becomes a Date at the epoch, so a Feedback saved with no date reads
                // back with a non-null date.
                f.feedbackDate = new Date(cursor.getLong(cursor.getColumnIndex("feedback_date")));
                f.msgCount = cursor.getInt(cursor.getColumnIndex("msg_count"));
                f.logName = cursor.getString(cursor.getColumnIndex("log_name"));
                String loginName = cursor.getString(cursor.getColumnIndex("login_name"));
                // A null login_name leaves user null, which matches how toValues writes a missing
                // user.
                if (loginName != null) {
                    f.user = new User();
                    f.user.loginName = loginName;
                }
                list.add(f);
            }
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(Feedback feedback) {
        ContentValues values = new ContentValues();
        values.put("feedback_id", feedback.id);
        values.put("feedback_des", feedback.feedbackDes);
        values.put("feedback_date", feedback.feedbackDate == null ? 0 : feedback.feedbackDate.getTime());
        values.put("msg_count", feedback.msgCount);
        values.put("log_name", feedback.logName);
        values.put("login_name", feedback.user == null ? null : feedback.user.loginName);
        return values;
    }
}
