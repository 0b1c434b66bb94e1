/*
 * Stores the users who signed in on this device in the user table through the content provider at
 * CONTENT_URI, with _id set to the user's id. toValues and fromCursor map fields to columns by
 * hand, and grade and secrecyInfo are kept as JSON text through the shared Jackson mapper. Every
 * read goes through query, which orders rows by last login, newest first. Fields with no column,
 * such as isLogon, roles or point, do not survive a save and reload.
 */
package com.bririrex.app.sdk.bz.usermgr.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.sdk.bz.usermgr.model.account.SecrecyInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.model.grade.GradeInfo;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的用户（user 表），_id 为服务器用户 id
 */
public class UserDao extends BaseProvider {
    private static final String TAG = "UserDao";
    /**
     * Built by appending "user" to the provider's base URI; every insert, update, delete and query
     * here targets it.
     */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("user").build();
    public static final String TABLE = "user";

    public static final String LOGIN_NAME = "login_name";
    public static final String NICK_NAME = "nick_name";
    public static final String PASSWORD = "password";
    public static final String AUTH_TYPE = "auth_type";
    public static final String UID = "uid";
    public static final String EMAIL = "email";
    public static final String PHONE_NO = "phone_no";
    public static final String TEMPORARY_CONTACT = "temporary_contact";
    public static final String SEX = "sex";
    public static final String LOCATION = "location";
    public static final String DES = "des";
    public static final String COVER_PATH = "cover_path";
    public static final String LOCAL_COVER_PATH = "local_cover_path";
    public static final String BACKGROUND_PATH = "background_path";
    public static final String LOCAL_BACKGROUND_PATH = "local_background_path";
    public static final String IS_MANUAL_LOGOUT = "is_manual_logout";
    public static final String LAST_LOGIN_DATE = "last_login_date";
    public static final String LOGIN_DAYS = "login_days";
    public static final String POINTS = "points";
    public static final String CLOUD_NAME = "cloud_name";
    public static final String CLOUD_PASSWORD = "cloud_password";
    /** 等级，JSON */
    public static final String GRADE = "grade";
    /** 密保，JSON */
    public static final String SECRECY_INFO = "secrecy_info";

    /**
     * _id is the INTEGER PRIMARY KEY, so the table holds at most one row per user id; grade and
     * secrecy_info hold JSON strings.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY, "
            + LOGIN_NAME + " VARCHAR, "
            + NICK_NAME + " VARCHAR, "
            + PASSWORD + " VARCHAR, "
            + AUTH_TYPE + " INTEGER, "
            + UID + " VARCHAR, "
            + EMAIL + " VARCHAR, "
            + PHONE_NO + " VARCHAR, "
            + TEMPORARY_CONTACT + " VARCHAR, "
            + SEX + " INTEGER, "
            + LOCATION + " VARCHAR, "
            + DES + " VARCHAR, "
            + COVER_PATH + " VARCHAR, "
            + LOCAL_COVER_PATH + " VARCHAR, "
            + BACKGROUND_PATH + " VARCHAR, "
            + LOCAL_BACKGROUND_PATH + " VARCHAR, "
            + IS_MANUAL_LOGOUT + " TINYINT, "
            + LAST_LOGIN_DATE + " BIGINT, "
            + LOGIN_DAYS + " INTEGER, "
            + POINTS + " INTEGER, "
            + CLOUD_NAME + " VARCHAR, "
            + CLOUD_PASSWORD + " VARCHAR, "
            + GRADE + " VARCHAR, "
            + SECRECY_INFO + " VARCHAR)";

    /**
     * Used only for the grade and secrecy_info JSON columns.
     */
    private final ObjectMapper mapper = JsonUtils.getObjectMapper();

    public UserDao(Context context) {
        super(context);
    }

    @Override
    public void insert(Object model) {
        // The cast throws ClassCastException for anything but a User. toValues leaves out _id, so
        // it is added here, while update matches on it in the where clause instead.
        User user = (User) model;
        ContentValues values = toValues(user);
        values.put(BaseColumns._ID, user.id);
        mContext.getContentResolver().insert(CONTENT_URI, values);
    }

    @Override
    public int update(Object model) {
        User user = (User) model;
        // Rewrites every mapped column of the row whose _id equals user.id and returns the count
        // the resolver reports, 0 when no row matched.
        return mContext.getContentResolver().update(CONTENT_URI, toValues(user),
                BaseColumns._ID + "=?", new String[]{String.valueOf(user.id)});
    }

    /**
     * 最近登录的在前
     */
    @Override
    public List<User> queryAll() {
        // Null selection and arguments select every row; with no rows the list is empty, not null.
        return query(null, null);
    }

    public User queryByLoginName(String loginName) {
        // Null or empty names return null without querying; when several rows share a name, the
        // one with the latest login date is returned.
        if (StringUtils.isEmpty(loginName)) {
            return null;
        }
        List<User> users = query(LOGIN_NAME + "=?", new String[]{loginName});
        return users.isEmpty() ? null : users.get(0);
    }

    public int delete(User user) {
        // Matches on id only, so the other fields of the passed user need not agree with the
        // stored row.
        return mContext.getContentResolver().delete(CONTENT_URI, BaseColumns._ID + "=?",
                new String[]{String.valueOf(user.id)});
    }

    private List<User> query(String selection, String[] args) {
        List<User> users = new ArrayList<>();
        // A null projection asks for all columns, which fromCursor then looks up by name.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, selection, args,
                LAST_LOGIN_DATE + " DESC");
        // A null cursor gives an empty list instead of an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                users.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return users;
    }

    private User fromCursor(Cursor cursor) {
        User user = new User();
        user.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        // The table keeps one id, so serverUserId is restored as a copy of _id.
        user.serverUserId = user.id;
        user.loginName = cursor.getString(cursor.getColumnIndex(LOGIN_NAME));
        user.nickName = cursor.getString(cursor.getColumnIndex(NICK_NAME));
        user.plainPassword = cursor.getString(cursor.getColumnIndex(PASSWORD));
        user.authType = cursor.getInt(cursor.getColumnIndex(AUTH_TYPE));
        user.uid = cursor.getString(cursor.getColumnIndex(UID));
        user.email = cursor.getString(cursor.getColumnIndex(EMAIL));
        user.phoneNo = cursor.getString(cursor.getColumnIndex(PHONE_NO));
        user.temporaryContact = cursor.getString(cursor.getColumnIndex(TEMPORARY_CONTACT));
        user.sex = cursor.getInt(cursor.getColumnIndex(SEX));
        user.location = cursor.getString(cursor.getColumnIndex(LOCATION));
        user.des = cursor.getString(cursor.getColumnIndex(DES));
        user.coverPath = cursor.getString(cursor.getColumnIndex(COVER_PATH));
        user.localCoverPath = cursor.getString(cursor.getColumnIndex(LOCAL_COVER_PATH));
        user.backgroundPath = cursor.getString(cursor.getColumnIndex(BACKGROUND_PATH));
        user.localBackGroundPath = cursor.getString(cursor.getColumnIndex(LOCAL_BACKGROUND_PATH));
        // toValues stores 1 or 0; any other value reads as false.
        user.isManualLogout = cursor.getInt(cursor.getColumnIndex(IS_MANUAL_LOGOUT)) == 1;
        user.lastLoginDate = cursor.getLong(cursor.getColumnIndex(LAST_LOGIN_DATE));
        user.loginDays = cursor.getInt(cursor.getColumnIndex(LOGIN_DAYS));
        user.points = cursor.getInt(cursor.getColumnIndex(POINTS));
        user.cloudName = cursor.getString(cursor.getColumnIndex(CLOUD_NAME));
        user.cloudPassword = cursor.getString(cursor.getColumnIndex(CLOUD_PASSWORD));
        // Through readJson, an empty, null or unparsable column leaves grade or secrecyInfo null
        // instead of failing the whole load.
        user.grade = readJson(cursor.getString(cursor.getColumnIndex(GRADE)), GradeInfo.class);
        user.secrecyInfo = readJson(cursor.getString(cursor.getColumnIndex(SECRECY_INFO)), SecrecyInfo.class);
        return user;
    }

    /**
     * Covers every column except _id; fields such as isLogon, roles, designation, point and
     * followList have no column and are not saved.
     */
    private ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put(LOGIN_NAME, user.loginName);
        values.put(NICK_NAME, user.nickName);
        values.put(PASSWORD, user.plainPassword);
        values.put(AUTH_TYPE, user.authType);
        values.put(UID, user.uid);
        values.put(EMAIL, user.email);
        values.put(PHONE_NO, user.phoneNo);
        values.put(TEMPORARY_CONTACT, user.temporaryContact);
        values.put(SEX, user.sex);
        values.put(LOCATION, user.location);
        values.put(DES, user.des);
        values.put(COVER_PATH, user.coverPath);
        values.put(LOCAL_COVER_PATH, user.localCoverPath);
        values.put(BACKGROUND_PATH, user.backgroundPath);
        values.put(LOCAL_BACKGROUND_PATH, user.localBackGroundPath);
        values.put(IS_MANUAL_LOGOUT, user.isManualLogout ? 1 : 0);
        values.put(LAST_LOGIN_DATE, user.lastLoginDate);
        values.put(LOGIN_DAYS, user.loginDays);
        values.put(POINTS, user.points);
        values.put(CLOUD_NAME, user.cloudName);
        values.put(CLOUD_PASSWORD, user.cloudPassword);
        values.put(GRADE, writeJson(user.grade));
        values.put(SECRECY_INFO, writeJson(user.secrecyInfo));
        return values;
    }

    private String writeJson(Object value) {
        try {
            // Null maps to null without calling Jackson; an exception is logged and also gives
            // null, so callers cannot tell a failure from an absent value.
            return value == null ? null : mapper.writeValueAsString(value);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    private <T> T readJson(String json, Class<T> type) {
        try {
            // Null or empty text returns null; parse failures are logged and return null too, so
            // "{" read as GradeInfo yields null.
            return StringUtils.isEmpty(json) ? null : mapper.readValue(json, type);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
