/*
 * Keeps device-to-user authorization records in the app's content provider, each row tying one
 * device UUID to a user id and nickname. insert writes the row and then reads its id back into the
 * model, which update needs because update matches on _ID alone. deleteByUuid drops every user of
 * one device at once, and queryAll returns every row with its id filled in.
 */
package com.bririrex.app.sdk.bz.vod.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bririrex.app.sdk.bz.vod.db.DevUserAuthDaoContract;
import com.bririrex.app.sdk.bz.vod.model.DevUserAuthorityModel;
import com.bririrex.app.sdk.provider.BaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备与用户授权关系数据库管理
 */
public class DevUserAuthDao extends BaseProvider {

    public DevUserAuthDao(Context context) {
        super(context);
    }

    /**
     * The model gets the id of its new row, so a later update finds it.
     */
    @Override
    public void insert(Object model) {
        DevUserAuthorityModel auth = (DevUserAuthorityModel) model;
        mContext.getContentResolver().insert(DevUserAuthDaoContract.CONTENT_URI, toValues(auth));
        // The provider's URI carries no row id, so the newest row of this device is read back.
        Cursor cursor = mContext.getContentResolver().query(DevUserAuthDaoContract.CONTENT_URI,
                new String[]{DevUserAuthDaoContract._ID}, DevUserAuthDaoContract.DEV_UUID + "=?",
                new String[]{auth.devUuid}, DevUserAuthDaoContract._ID + " DESC");
        // If the query fails or finds nothing, auth.id keeps its earlier value, 0 for a new model,
        // and a later update then matches no row.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 0 is _ID, the only column asked for; the DESC order makes the first row
                // the highest id stored for this device.
                auth.id = cursor.getLong(0);
            }
            cursor.close();
        }
    }

    @Override
    public int update(Object model) {
        DevUserAuthorityModel auth = (DevUserAuthorityModel) model;
        // The id is the row key; all three other columns are rewritten from the model.
        return mContext.getContentResolver().update(DevUserAuthDaoContract.CONTENT_URI, toValues(auth),
                DevUserAuthDaoContract._ID + "=?", new String[]{String.valueOf(auth.id)});
    }

    @Override
    public List<DevUserAuthorityModel> queryAll() {
        List<DevUserAuthorityModel> models = new ArrayList<DevUserAuthorityModel>();
        Cursor cursor = mContext.getContentResolver().query(DevUserAuthDaoContract.CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DevUserAuthorityModel auth = new DevUserAuthorityModel();
                auth.id = cursor.getLong(cursor.getColumnIndex(DevUserAuthDaoContract._ID));
                auth.devUuid = cursor.getString(cursor.getColumnIndex(DevUserAuthDaoContract.DEV_UUID));
                auth.userId = cursor.getLong(cursor.getColumnIndex(DevUserAuthDaoContract.USER_ID));
                auth.nickName = cursor.getString(cursor.getColumnIndex(DevUserAuthDaoContract.NICK_NAME));
                models.add(auth);
            }
            cursor.close();
        }
        return models;
    }

    /**
     * Removes every authorization of that device and returns how many rows went.
     */
    public int deleteByUuid(String devUuid) {
        return mContext.getContentResolver().delete(DevUserAuthDaoContract.CONTENT_URI,
                DevUserAuthDaoContract.DEV_UUID + "=?", new String[]{devUuid});
    }

    private ContentValues toValues(DevUserAuthorityModel auth) {
        ContentValues values = new ContentValues();
        // _ID is left out, so the table assigns it on insert and update leaves it alone.
        values.put(DevUserAuthDaoContract.DEV_UUID, auth.devUuid);
        values.put(DevUserAuthDaoContract.USER_ID, auth.userId);
        values.put(DevUserAuthDaoContract.NICK_NAME, auth.nickName);
        return values;
    }
}
