/*
 * Queues user operations on devices in the app's content provider, one row per operation holding
 * the user's server id, device UUID, operation type, a synced flag and a creation time. insert
 * writes a row and recovers its generated _ID into the bean, and update and deleteById then use
 * that id as their only key. queryAll returns every row, synced or not, and turns the stored 0/1
 * back into a boolean.
 */
package com.bririrex.app.sdk.bz.vod.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bririrex.app.sdk.bz.vod.db.LocalSaveOptContract;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.provider.BaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的用户设备操作数据库管理
 */
public class LocalSaveOptDao extends BaseProvider {

    public LocalSaveOptDao(Context context) {
        super(context);
    }

    /**
     * The bean gets the id of its new row, so it can be deleted by id later.
     */
    @Override
    public void insert(Object model) {
        LocalSaveUserOptBean bean = (LocalSaveUserOptBean) model;
        mContext.getContentResolver().insert(LocalSaveOptContract.CONTENT_URI, toValues(bean));
        // The provider's URI carries no row id, so the new row is found by its own values.
        Cursor cursor = mContext.getContentResolver().query(LocalSaveOptContract.CONTENT_URI,
                new String[]{LocalSaveOptContract._ID},
                LocalSaveOptContract.USER_SERVER_ID + "=? AND " + LocalSaveOptContract.OPERATE_TYPE
                        + "=? AND " + LocalSaveOptContract.CREATE_TIME + "=?",
                new String[]{String.valueOf(bean.userServerId), String.valueOf(bean.operateType),
                        String.valueOf(bean.createTime)},
                LocalSaveOptContract._ID + " DESC");
        // When the cursor is null or empty, bean.id keeps its previous value.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Because _ID is AUTOINCREMENT, the row just written has the highest id among
                // those matching. DESC therefore puts it first even when an older operation shares
                // user, type and time; the device UUID is not part of this match.
                bean.id = cursor.getLong(0);
            }
            cursor.close();
        }
    }

    @Override
    public int update(Object model) {
        LocalSaveUserOptBean bean = (LocalSaveUserOptBean) model;
        // Every value column is rewritten from the bean, so changing isSyncServer means passing
        // the whole bean with its id set by insert or queryAll.
        return mContext.getContentResolver().update(LocalSaveOptContract.CONTENT_URI, toValues(bean),
                LocalSaveOptContract._ID + "=?", new String[]{String.valueOf(bean.id)});
    }

    @Override
    public List<LocalSaveUserOptBean> queryAll() {
        List<LocalSaveUserOptBean> beans = new ArrayList<LocalSaveUserOptBean>();
        Cursor cursor = mContext.getContentResolver().query(LocalSaveOptContract.CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalSaveUserOptBean bean = new LocalSaveUserOptBean();
                bean.id = cursor.getLong(cursor.getColumnIndex(LocalSaveOptContract._ID));
                bean.userServerId = cursor.getLong(cursor.getColumnIndex(LocalSaveOptContract.USER_SERVER_ID));
                bean.devUuid = cursor.getString(cursor.getColumnIndex(LocalSaveOptContract.DEV_UUID));
                bean.operateType = cursor.getInt(cursor.getColumnIndex(LocalSaveOptContract.OPERATE_TYPE));
                // Any stored value other than 1 reads as false.
                bean.isSyncServer = cursor.getInt(cursor.getColumnIndex(LocalSaveOptContract.IS_SYNC_SERVER)) == 1;
                bean.createTime = cursor.getLong(cursor.getColumnIndex(LocalSaveOptContract.CREATE_TIME));
                beans.add(bean);
            }
            cursor.close();
        }
        return beans;
    }

    /**
     * Returns 1 when the row existed, else 0, since _ID is unique.
     */
    public int deleteById(long id) {
        return mContext.getContentResolver().delete(LocalSaveOptContract.CONTENT_URI,
                LocalSaveOptContract._ID + "=?", new String[]{String.valueOf(id)});
    }

    private ContentValues toValues(LocalSaveUserOptBean bean) {
        ContentValues values = new ContentValues();
        values.put(LocalSaveOptContract.USER_SERVER_ID, bean.userServerId);
        values.put(LocalSaveOptContract.DEV_UUID, bean.devUuid);
        values.put(LocalSaveOptContract.OPERATE_TYPE, bean.operateType);
        // SQLite has no boolean type, so the flag is stored as 1 or 0 in the TINYINT column.
        values.put(LocalSaveOptContract.IS_SYNC_SERVER, bean.isSyncServer ? 1 : 0);
        values.put(LocalSaveOptContract.CREATE_TIME, bean.createTime);
        return values;
    }
}
