/*
 * Stores UpdateInfo records in the "vupdateinfo" table behind a ContentResolver, mapping each
 * object field to a column by hand. Writes go through insertInfo, through updateInfo (matched by
 * row id), and through updateByModel and the two size setters (matched by up_model). Reads go
 * through queryAll and queryByModel, which rebuild UpdateInfo objects column by column. insert and
 * update are the BaseProvider entry points; they only cast and delegate. Column names appear as
 * literals in every method, so renaming a column means changing each write, each read and
 * getColumns together.
 */
package com.bririrex.app.sdk.bz.update.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新信息数据库管理
 */
public class UpdateInfoDao extends BaseProvider {

    /** 更新信息表的Uri */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon()
            .appendPath("vupdateinfo").build();

    /**
     * Casts to UpdateInfo, so any other model type throws ClassCastException before anything is
     * written.
     */
    @Override
    public void insert(Object model) {

        insertInfo((UpdateInfo) model);
    }

    /**
     * Uses the same cast as insert and returns the row count from updateInfo, which matches by
     * _ID.
     */
    @Override
    public int update(Object model) {

        return updateInfo((UpdateInfo) model);
    }

    /**
     * The context goes to BaseProvider, and every method here reaches the ContentResolver through
     * mContext.
     */
    public UpdateInfoDao(Context context) {
        super(context);
    }

    /**
     * Builds a fresh list of twenty column definitions on each call: the part_* download columns,
     * the two update times and the nine per-language descriptions. The third argument is "" for
     * part_up_version, part_local_path, part_block_id, part_block_down_size and part_md5_code, and
     * null for the rest.
     */
    public static List<ColumnDef> getColumns() {

        List<ColumnDef> updateInfos = new ArrayList<ColumnDef>();
        updateInfos.add(new ColumnDef("part_up_version", "VARCHAR", ""));
        updateInfos.add(new ColumnDef("part_down_url", "VARCHAR", null));
        updateInfos.add(new ColumnDef("part_local_path", "VARCHAR", ""));
        updateInfos.add(new ColumnDef("part_file_name", "VARCHAR", null));
        updateInfos.add(new ColumnDef("part_file_size", "BIGINT", null));
        updateInfos.add(new ColumnDef("part_block_id", "VARCHAR", ""));
        updateInfos.add(new ColumnDef("part_block_down_size", "VARCHAR", ""));
        updateInfos.add(new ColumnDef("part_md5_code", "VARCHAR", ""));
        updateInfos.add(new ColumnDef("part_is_download", "TINYINT", null));
        updateInfos.add(new ColumnDef("big_update_time", "BIGINT", null));
        // The column is spelled small_udpate_time here and in every read and write, so all the
        // spellings must stay identical.
        updateInfos.add(new ColumnDef("small_udpate_time", "BIGINT", null));
        updateInfos.add(new ColumnDef("up_des_en", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_fr", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_cn", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_cnt", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_it", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_pt", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_es", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_ru", "VARCHAR", null));
        updateInfos.add(new ColumnDef("up_des_de", "VARCHAR", null));
        return updateInfos;
    }

    /**
     * Writes one new row from every mapped field. Nothing checks for an existing row of the same
     * model, so repeated calls leave several rows, and queryByModel resolves these to the newest
     * one.
     */
    public void insertInfo(UpdateInfo updateInfo) {

        final ContentValues values = new ContentValues();
        // up_model is the column that updateFileSize, updatePartFileSize, queryByModel and
        // updateByModel select on.
        values.put("up_model", updateInfo.model);
        values.put("up_version", updateInfo.version);
        values.put("up_des", updateInfo.des);
        values.put("up_des_en", updateInfo.desEn);
        values.put("up_des_fr", updateInfo.desFr);
        values.put("up_des_cn", updateInfo.desCn);
        values.put("up_des_cnt", updateInfo.desCnt);
        values.put("up_des_it", updateInfo.desIt);
        values.put("up_des_pt", updateInfo.desPt);
        values.put("up_des_es", updateInfo.desEs);
        values.put("up_des_ru", updateInfo.desRu);
        values.put("up_des_de", updateInfo.desDe);
        values.put("download_url", updateInfo.downloadUrl);
        values.put("local_path", updateInfo.localFilePath);
        values.put("file_name", updateInfo.fileName);
        // file_size and part_file_size are written as longs, and the readers get them back with
        // getLong.
        values.put("file_size", updateInfo.fileSize);
        values.put("block_id", updateInfo.blockId);
        values.put("block_down_size", updateInfo.blockDownSize);
        values.put("md5_code", updateInfo.md5Code);
        // Booleans are stored as 1 or 0; the readers map exactly 1 back to true.
        values.put("is_download", updateInfo.isDownload ? 1 : 0);
        values.put("big_update_time", updateInfo.bigUpdateTime);
        values.put("small_udpate_time", updateInfo.smallUpdateTime);
        values.put("part_up_version", updateInfo.partVersion);
        values.put("part_down_url", updateInfo.downPartLoadUrl);
        values.put("part_local_path", updateInfo.localPartFilePath);
        values.put("part_file_name", updateInfo.filePartName);
        // partFileSize can also be changed on its own through updatePartFileSize, which touches no
        // other column.
        values.put("part_file_size", updateInfo.partFileSize);
        values.put("part_block_id", updateInfo.blockPartId);
        values.put("part_block_down_size", updateInfo.blockPartDownSize);
        values.put("part_md5_code", updateInfo.md5PartCode);
        values.put("part_is_download", updateInfo.isPartDownload ? 1 : 0);
        values.put("dev_type", updateInfo.updateType);
        // _ID is not put, so the provider assigns it and updateInfo.infoId is not updated with it;
        // a later queryByModel returns the row together with its id.
        mContext.getContentResolver().insert(CONTENT_URI, values);
    }

    /**
     * Returns every row of the table as UpdateInfo objects, in the provider's default order. A
     * null cursor gives an empty list rather than null.
     */
    @Override
    public List<UpdateInfo> queryAll() {

        List<UpdateInfo> models = new ArrayList<UpdateInfo>();
        // Passing null for the projection, selection and sort order asks for all columns of all
        // rows.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                null, null, null, null);
        // The cursor is closed only after the loop, so all rows are copied out first.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                UpdateInfo updateInfo = new UpdateInfo();
                // infoId is filled here and in queryByModel only, and updateInfo relies on it to
                // find the row.
                updateInfo.infoId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                updateInfo.model= cursor.getString(cursor
                        .getColumnIndex("up_model"));
                updateInfo.version= cursor.getString(cursor
                        .getColumnIndex("up_version"));
                updateInfo.des= cursor.getString(cursor
                        .getColumnIndex("up_des"));
                updateInfo.desEn= cursor.getString(cursor
                        .getColumnIndex("up_des_en"));
                updateInfo.desFr= cursor.getString(cursor
                        .getColumnIndex("up_des_fr"));
                updateInfo.desCn= cursor.getString(cursor
                        .getColumnIndex("up_des_cn"));
                updateInfo.desCnt= cursor.getString(cursor
                        .getColumnIndex("up_des_cnt"));
                updateInfo.desIt= cursor.getString(cursor
                        .getColumnIndex("up_des_it"));
                updateInfo.desPt= cursor.getString(cursor
                        .getColumnIndex("up_des_pt"));
                updateInfo.desEs= cursor.getString(cursor
                        .getColumnIndex("up_des_es"));
                updateInfo.desRu= cursor.getString(cursor
                        .getColumnIndex("up_des_ru"));
                updateInfo.desDe= cursor.getString(cursor
                        .getColumnIndex("up_des_de"));
                updateInfo.downloadUrl= cursor.getString(cursor
                        .getColumnIndex("download_url"));
                updateInfo.localFilePath= cursor.getString(cursor
                        .getColumnIndex("local_path"));
                updateInfo.fileName= cursor.getString(cursor
                        .getColumnIndex("file_name"));
                updateInfo.fileSize= cursor.getLong(cursor
                        .getColumnIndex("file_size"));
                updateInfo.blockId= cursor.getString(cursor
                        .getColumnIndex("block_id"));
                updateInfo.blockDownSize= cursor.getString(cursor
                        .getColumnIndex("block_down_size"));
                updateInfo.md5Code= cursor.getString(cursor
                        .getColumnIndex("md5_code"));
                // Any stored value other than 1, including 0, reads as false.
                updateInfo.isDownload= cursor.getInt(cursor
                        .getColumnIndex("is_download")) == 1;
                updateInfo.partVersion= cursor.getString(cursor
                        .getColumnIndex("part_up_version"));
                updateInfo.downPartLoadUrl= cursor.getString(cursor
                        .getColumnIndex("part_down_url"));
                updateInfo.localPartFilePath= cursor.getString(cursor
                        .getColumnIndex("part_local_path"));
                updateInfo.filePartName= cursor.getString(cursor
                        .getColumnIndex("part_file_name"));
                updateInfo.partFileSize= cursor.getLong(cursor
                        .getColumnIndex("part_file_size"));
                updateInfo.blockPartId= cursor.getString(cursor
                        .getColumnIndex("part_block_id"));
                updateInfo.blockPartDownSize= cursor.getString(cursor
                        .getColumnIndex("part_block_down_size"));
                updateInfo.md5PartCode= cursor.getString(cursor
                        .getColumnIndex("part_md5_code"));
                // part_is_download is decoded the same way, independently of is_download.
                updateInfo.isPartDownload= cursor.getInt(cursor
                        .getColumnIndex("part_is_download")) == 1;
                updateInfo.bigUpdateTime= cursor.getLong(cursor
                        .getColumnIndex("big_update_time"));
                updateInfo.smallUpdateTime= cursor.getLong(cursor
                        .getColumnIndex("small_udpate_time"));
                // updateType comes back from dev_type with getInt; every writer fills that column.
                updateInfo.updateType= cursor.getInt(cursor
                        .getColumnIndex("dev_type"));
                // Each row becomes a new UpdateInfo object, so the list holds no shared instances.
                models.add(updateInfo);
            }
            cursor.close();
        }
        return models;
    }

    /**
     * Overwrites the row whose _ID equals infoId with every mapped field and returns the number of
     * rows changed: 1 when the id exists, 0 otherwise. For example, infoId 42 becomes the argument
     * "42" in "_id=?".
     */
    public int updateInfo(UpdateInfo updateInfo) {

        final ContentValues values = new ContentValues();
        values.put("up_model", updateInfo.model);
        values.put("up_version", updateInfo.version);
        values.put("up_des", updateInfo.des);
        values.put("up_des_en", updateInfo.desEn);
        values.put("up_des_fr", updateInfo.desFr);
        values.put("up_des_cn", updateInfo.desCn);
        values.put("up_des_cnt", updateInfo.desCnt);
        values.put("up_des_it", updateInfo.desIt);
        values.put("up_des_pt", updateInfo.desPt);
        values.put("up_des_es", updateInfo.desEs);
        values.put("up_des_ru", updateInfo.desRu);
        values.put("up_des_de", updateInfo.desDe);
        values.put("download_url", updateInfo.downloadUrl);
        values.put("local_path", updateInfo.localFilePath);
        values.put("file_name", updateInfo.fileName);
        values.put("file_size", updateInfo.fileSize);
        values.put("block_id", updateInfo.blockId);
        values.put("block_down_size", updateInfo.blockDownSize);
        values.put("md5_code", updateInfo.md5Code);
        values.put("is_download", updateInfo.isDownload ? 1 : 0);
        // Unlike insertInfo, this writes the two update times after the part columns;
        // ContentValues is keyed by column name, so the order does not matter.
        values.put("part_up_version", updateInfo.partVersion);
        values.put("part_down_url", updateInfo.downPartLoadUrl);
        values.put("part_local_path", updateInfo.localPartFilePath);
        values.put("part_file_name", updateInfo.filePartName);
        values.put("part_file_size", updateInfo.partFileSize);
        values.put("part_block_id", updateInfo.blockPartId);
        values.put("part_block_down_size", updateInfo.blockPartDownSize);
        values.put("part_md5_code", updateInfo.md5PartCode);
        values.put("part_is_download", updateInfo.isPartDownload ? 1 : 0);
        values.put("big_update_time", updateInfo.bigUpdateTime);
        values.put("small_udpate_time", updateInfo.smallUpdateTime);
        // infoId is not in values, so the row keeps its _ID.
        values.put("dev_type", updateInfo.updateType);

        // Passing the id as a selection argument keeps it out of the SQL text.
        return mContext.getContentResolver().update(
                CONTENT_URI, values, BaseColumns._ID + "=?",
                new String[] { updateInfo.infoId + "" });
    }

    /**
     * Sets file_size on every row whose up_model equals model and leaves the other columns alone.
     * Returns how many rows changed, which is 0 when the model has no row.
     */
    public int updateFileSize(String model, long fileSize) {

        final ContentValues values = new ContentValues();
        values.put("file_size", fileSize);
        return mContext.getContentResolver().update(
                CONTENT_URI, values,
                "up_model=?",
                new String[] { model });
    }

    /**
     * Works like updateFileSize but for part_file_size, so the whole-file size and the part size
     * can be updated separately.
     */
    public int updatePartFileSize(String model, long fileSize) {

        final ContentValues values = new ContentValues();
        values.put("part_file_size", fileSize);
        return mContext.getContentResolver().update(
                CONTENT_URI, values,
                "up_model=?",
                new String[] { model });
    }

    /**
     * Returns the newest row for the model, or null when no row matches or the cursor is null. It
     * sorts by _ID descending and reads one row, so rows with ids 3 and 7 for the same model yield
     * row 7.
     */
    public UpdateInfo queryByModel(String model) {

        UpdateInfo updateInfo = null;
        // The selection, its argument and the descending sort are the only differences from the
        // query in queryAll.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                null, "up_model=?",
                new String[] {model}, BaseColumns._ID + " desc");
        if (cursor != null) {
            // moveToNext on a fresh cursor lands on the first row, so only the row with the
            // highest id is read.
            if (cursor.moveToNext()) {
                updateInfo = new UpdateInfo();
                // These field reads repeat the mapping in queryAll, so a column added to one
                // reader must be added to the other as well.
                updateInfo.infoId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                updateInfo.model = cursor.getString(cursor
                        .getColumnIndex("up_model"));
                updateInfo.version = cursor.getString(cursor
                        .getColumnIndex("up_version"));
                updateInfo.des = cursor.getString(cursor
                        .getColumnIndex("up_des"));
                updateInfo.desEn = cursor.getString(cursor
                        .getColumnIndex("up_des_en"));
                updateInfo.desFr = cursor.getString(cursor
                        .getColumnIndex("up_des_fr"));
                updateInfo.desCn = cursor.getString(cursor
                        .getColumnIndex("up_des_cn"));
                updateInfo.desCnt = cursor.getString(cursor
                        .getColumnIndex("up_des_cnt"));
                updateInfo.desIt = cursor.getString(cursor
                        .getColumnIndex("up_des_it"));
                updateInfo.desPt = cursor.getString(cursor
                        .getColumnIndex("up_des_pt"));
                updateInfo.desEs = cursor.getString(cursor
                        .getColumnIndex("up_des_es"));
                updateInfo.desRu = cursor.getString(cursor
                        .getColumnIndex("up_des_ru"));
                updateInfo.desDe = cursor.getString(cursor
                        .getColumnIndex("up_des_de"));
                updateInfo.downloadUrl = cursor.getString(cursor
                        .getColumnIndex("download_url"));
                updateInfo.localFilePath = cursor.getString(cursor
                        .getColumnIndex("local_path"));
                updateInfo.fileName = cursor.getString(cursor
                        .getColumnIndex("file_name"));
                updateInfo.fileSize = cursor.getLong(cursor
                        .getColumnIndex("file_size"));
                updateInfo.blockId = cursor.getString(cursor
                        .getColumnIndex("block_id"));
                updateInfo.blockDownSize = cursor.getString(cursor
                        .getColumnIndex("block_down_size"));
                updateInfo.md5Code = cursor.getString(cursor
                        .getColumnIndex("md5_code"));
                updateInfo.isDownload = cursor.getInt(cursor
                        .getColumnIndex("is_download")) == 1;
                updateInfo.partVersion = cursor.getString(cursor
                        .getColumnIndex("part_up_version"));
                updateInfo.downPartLoadUrl = cursor.getString(cursor
                        .getColumnIndex("part_down_url"));
                updateInfo.localPartFilePath = cursor.getString(cursor
                        .getColumnIndex("part_local_path"));
                updateInfo.filePartName = cursor.getString(cursor
                        .getColumnIndex("part_file_name"));
                updateInfo.partFileSize = cursor.getLong(cursor
                        .getColumnIndex("part_file_size"));
                updateInfo.blockPartId = cursor.getString(cursor
                        .getColumnIndex("part_block_id"));
                updateInfo.blockPartDownSize = cursor.getString(cursor
                        .getColumnIndex("part_block_down_size"));
                updateInfo.md5PartCode = cursor.getString(cursor
                        .getColumnIndex("part_md5_code"));
                updateInfo.isPartDownload = cursor.getInt(cursor
                        .getColumnIndex("part_is_download")) == 1;
                updateInfo.bigUpdateTime = cursor.getLong(cursor
                        .getColumnIndex("big_update_time"));
                updateInfo.smallUpdateTime = cursor.getLong(cursor
                        .getColumnIndex("small_udpate_time"));
                updateInfo.updateType = cursor.getInt(cursor
                        .getColumnIndex("dev_type"));
            }
            // The cursor is closed in both cases, whether or not a row was found.
            cursor.close();
        }
        return updateInfo;
    }

    /**
     * Writes every mapped field to all rows that share updateInfo.model and returns the number of
     * rows changed. Duplicate rows from repeated inserts therefore all end up identical while
     * keeping their own _ID values. up_model is rewritten with the same value it was matched on,
     * so this method cannot rename a model.
     */
    public int updateByModel(UpdateInfo updateInfo) {

        final ContentValues values = new ContentValues();
        values.put("up_model", updateInfo.model);
        values.put("up_version", updateInfo.version);
        values.put("up_des", updateInfo.des);
        values.put("up_des_en", updateInfo.desEn);
        values.put("up_des_fr", updateInfo.desFr);
        values.put("up_des_cn", updateInfo.desCn);
        values.put("up_des_cnt", updateInfo.desCnt);
        values.put("up_des_it", updateInfo.desIt);
        values.put("up_des_pt", updateInfo.desPt);
        values.put("up_des_es", updateInfo.desEs);
        values.put("up_des_ru", updateInfo.desRu);
        values.put("up_des_de", updateInfo.desDe);
        values.put("download_url", updateInfo.downloadUrl);
        values.put("local_path", updateInfo.localFilePath);
        values.put("file_name", updateInfo.fileName);
        values.put("file_size", updateInfo.fileSize);
        values.put("block_id", updateInfo.blockId);
        values.put("block_down_size", updateInfo.blockDownSize);
        values.put("md5_code", updateInfo.md5Code);
        values.put("is_download", updateInfo.isDownload ? 1 : 0);
        values.put("part_up_version", updateInfo.partVersion);
        values.put("part_down_url", updateInfo.downPartLoadUrl);
        values.put("part_local_path", updateInfo.localPartFilePath);
        values.put("part_file_name", updateInfo.filePartName);
        values.put("part_file_size", updateInfo.partFileSize);
        values.put("part_block_id", updateInfo.blockPartId);
        values.put("part_block_down_size", updateInfo.blockPartDownSize);
        values.put("part_md5_code", updateInfo.md5PartCode);
        values.put("part_is_download", updateInfo.isPartDownload ? 1 : 0);
        values.put("dev_type", updateInfo.updateType);
        values.put("big_update_time", updateInfo.bigUpdateTime);
        values.put("small_udpate_time", updateInfo.smallUpdateTime);

        // Matches on the model string rather than on infoId, so it works for objects that were
        // never read from the table.
        return mContext.getContentResolver().update(
                CONTENT_URI, values,
                "up_model=?",
                new String[] { updateInfo.model });
    }
}
