/*
 * Stores boot-screen ad records through the app's content resolver at CONTENT_URI, putting each
 * BootScreen field in a snake_case column. The generic insert and update overrides cast their
 * argument to BootScreen and hand it to insertScreen and updateScreen. queryAll reads every row
 * back into BootScreen objects. Updates match rows on _id, so a screen must carry the id it was
 * read with.
 */
package com.bririrex.app.sdk.bootscreen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.bootscreen.model.BootScreen;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.List;

public class AppBootScreenProvider extends BaseProvider {
    /**
     * Every resolver call in this class goes to this one address, the shared base URI with one
     * path segment added.
     */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("appbootscreen").build();

    @Override
    public void insert(Object provider) {
        // An argument that is not a BootScreen fails here with a ClassCastException.
        insertScreen((BootScreen) provider);
    }

    @Override
    public int update(Object provider) {
        return updateScreen((BootScreen) provider);
    }

    public AppBootScreenProvider(Context context) {
        super(context);
    }

    public void insertScreen(BootScreen screen) {
        ContentValues values = new ContentValues();
        values.put("show_time", Integer.valueOf(screen.showTime));
        values.put("start_time", Long.valueOf(screen.startTime));
        values.put("end_time", Long.valueOf(screen.endTime));
        values.put("ad_link", screen.adLink);
        values.put("ad_image", screen.adImage);
        values.put("is_use", Integer.valueOf(screen.isUse));
        values.put("res_type", Integer.valueOf(screen.resType));
        // No _id is put, so the stored row gets its id on the provider side; the returned row URI
        // is discarded, so this call never sets screen.id.
        this.mContext.getContentResolver().insert(CONTENT_URI, values);
    }

    /**
     * Lists a single column definition, ad_link of type VARCHAR, with an empty string as its third
     * value.
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> columns = new ArrayList();
        columns.add(new ColumnDef("ad_link", "VARCHAR", ""));
        return columns;
    }

    @Override
    public List<BootScreen> queryAll() {
        List<BootScreen> list = new ArrayList();
        String orderStr = null + " desc";
        Cursor cursor = this.mContext.getContentResolver().query(CONTENT_URI, null, null, null, orderStr);
        // A null cursor gives an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BootScreen screen = new BootScreen();
                // Every column index is looked up by name again on each row.
                screen.id = cursor.getInt(cursor.getColumnIndex("_id"));
                screen.showTime = cursor.getInt(cursor.getColumnIndex("show_time"));
                screen.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                screen.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                screen.adLink = cursor.getString(cursor.getColumnIndex("ad_link"));
                screen.adImage = cursor.getString(cursor.getColumnIndex("ad_image"));
                screen.isUse = cursor.getInt(cursor.getColumnIndex("is_use"));
                screen.resType = cursor.getInt(cursor.getColumnIndex("res_type"));
                list.add(screen);
            }
            // The list keeps the cursor's row order, and AppBootScreenService relies on that order
            // by using element 0.
            cursor.close();
        }
        return list;
    }

    public int updateScreen(BootScreen screen) {
        ContentValues values = new ContentValues();
        values.put("show_time", Integer.valueOf(screen.showTime));
        values.put("start_time", Long.valueOf(screen.startTime));
        values.put("end_time", Long.valueOf(screen.endTime));
        values.put("ad_link", screen.adLink);
        values.put("ad_image", screen.adImage);
        values.put("is_use", Integer.valueOf(screen.isUse));
        values.put("res_type", Integer.valueOf(screen.resType));
        // Writes the same seven columns as insertScreen to the row whose _id equals screen.id,
        // turned into a string for the selection argument; returns the number of rows changed, 0
        // when no row has that id.
        return this.mContext.getContentResolver().update(CONTENT_URI, values, "_id=?", new String[]{"" + screen.id});
    }
}
