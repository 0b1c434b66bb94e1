/*
 * Serves one SQLite database through a content provider, turning URIs under a single authority
 * into SQL on a fixed set of tables. Every entry point first runs the request URI through the
 * shared static UriMatcher. Query uses buildQuery, which also accepts single-row URIs and filters
 * by their trailing id; update and delete use tableSelector, which accepts only whole-table URIs.
 * Insert, update and delete notify observers of the request URI after writing. The DatabaseHelper
 * created in onCreate backs every call, and applyBatch wraps a list of operations in one
 * transaction on its writable database.
 */
package com.bririrex.app.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.bootscreen.data.AppBootScreenProvider;
import com.bririrex.app.sdk.bz.config.db.ConfigContract;
import com.bririrex.app.sdk.bz.device.db.DeviceContract;
import com.bririrex.app.sdk.bz.feedback.dao.FeedbackDao;
import com.bririrex.app.sdk.bz.feedback.dao.FeedbackMsgDao;
import com.bririrex.app.sdk.bz.media.db.AlbumContract;
import com.bririrex.app.sdk.bz.media.db.ImageContract;
import com.bririrex.app.sdk.bz.media.db.VideoContract;
import com.bririrex.app.sdk.bz.paiyouq.db.StoryContract;
import com.bririrex.app.sdk.bz.paiyouq.db.TrackContract;
import com.bririrex.app.sdk.bz.paiyouq.db.TrackPointUris;
import com.bririrex.app.sdk.bz.push.dao.PushMsgDao;
import com.bririrex.app.sdk.bz.push.data.PushNotifier;
import com.bririrex.app.sdk.bz.update.dao.UpdateInfoDao;
import com.bririrex.app.sdk.bz.usermgr.model.db.UserDao;
import com.bririrex.app.sdk.bz.uuid.db.UuidContract;
import com.bririrex.app.sdk.bz.vod.db.BoughtRatePlanContract;
import com.bririrex.app.sdk.bz.vod.db.DevUserAuthDaoContract;
import com.bririrex.app.sdk.bz.vod.db.LocalSaveOptContract;

import java.util.ArrayList;

public class VYProvider extends ContentProvider{
			
	/**
	 * SQL table names used by every switch below. They do not always equal the URI path segments:
	 * path "device" maps to table "vdev", "devuuid" to "uuid" and "vupdateinfo" to "vupdate".
	 * Adding a table therefore means editing this list, the match codes, buildUriMatcher, getType,
	 * insert, tableSelector and buildQuery together.
	 */
	interface Tables {
		String DEVICE = "vdev";
		String ALBUM = "valbum";
		String VIDEO = "vvideo";
		String IMAGE = "vimage";	
		String UPDATE = "vupdate";
		String CONFIG = "vconfig";
		String USER = "user";
		String TRACK = "track";
		String TRACK_POINT = "trackpoint";
		String UUID = "uuid";
		String INTERACT = "interact";
		String PUSH = "push";
		String STORY = "story";
		String FEEDBACK="feedback";
		String FEEDBACK_MSG="feedbackmsg";
		String BOUGHTRATEPLAN="boughtrateplan";
	    String APPBOOTSCREEN="appbootscreen";
	    String BEANLOCALSAVEUSER="localsaveuseroptbean";
	    String DEVUSERAUTHORITYMODEL="devuserauthoritymodel";
	}
	
	/**
	 * Assigned once in onCreate and read by every query, insert, update, delete and batch call, so
	 * none of them may run before the framework has called onCreate.
	 */
	private DatabaseHelper dbHelper;
	
	@Override
	public boolean onCreate() {
		// No database is opened here; each operation asks the helper for a readable or writable
		// database at the moment it runs.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}
	
	/**
	 * Built once when the class loads and shared by all instances. buildUriMatcher reads
	 * CONTENT_AUTHORITY and the U_ codes declared further down; that works despite the textual
	 * order because they are compile-time constants, inlined rather than read during static
	 * initialisation.
	 */
	private static final UriMatcher uriMatcher= buildUriMatcher();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A readable database is enough here because buildQuery only ever produces a select.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A URI that was never registered yields UriMatcher.NO_MATCH (-1), which buildQuery
		// rejects with UnsupportedOperationException instead of returning an empty cursor.
		final int match = uriMatcher.match(uri);
		return buildQuery(uri, match)
					.where(selection, selectionArgs)
					.query(db, projection, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		final int match = uriMatcher.match(uri);
        switch(match){
        case U_VDEV:
        	return "vnd.android.cursor.dir/vnd.vy.app.device";
        case U_VDEV_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.device";
        case U_VALBUM:
        	return "vnd.android.cursor.dir/vnd.vy.app.valbum";
        case U_VALBUM_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.valbum";
        case U_VVIDEO:
        	return "vnd.android.cursor.dir/vnd.vy.app.vvideo";
        case U_VVIDEO_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.vvideo";
        case U_VIMAGE:
        	return "vnd.android.cursor.dir/vnd.vy.app.vimage";
        case U_VIMAGE_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.vimage";
        case U_VUPDATE:
        	// The subtype follows the path segment vupdateinfo, not the table name vupdate; the
        	// same holds for devuuid below.
        	return "vnd.android.cursor.dir/vnd.vy.app.vupdateinfo";
        case U_VUPDATE_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.vupdateinfo";
        case U_VCONFIG:
        	return "vnd.android.cursor.dir/vnd.vy.app.vconfig";
        case U_VCONFIG_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.vconfig";
        case U_USER:
        	return "vnd.android.cursor.dir/vnd.vy.app.user";
        case U_USER_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.user";
        case U_TRACK:
        	return "vnd.android.cursor.dir/vnd.vy.app.track";
        case U_TRACK_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.track";
        case U_UUID:
        	return "vnd.android.cursor.dir/vnd.vy.app.devuuid";
        case U_UUID_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.devuuid";    
        case U_INTERACT:
        	return "vnd.android.cursor.dir/vnd.vy.app.interact";
        case U_INTERACT_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.interact";
        case U_PUSH:
        	return "vnd.android.cursor.dir/vnd.vy.app.push";
        case U_PUSH_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.push";
        case U_STORY:
        	return "vnd.android.cursor.dir/vnd.vy.app.story";
        case U_STORY_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.story";
        case U_TRACK_POINT:
        	return "vnd.android.cursor.dir/vnd.vy.app.trackpoint";
        case U_TRACK_POINT_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.trackpoint";
        case U_FEEDBACK:
        	return "vnd.android.cursor.dir/vnd.vy.app.feedback";
        case U_FEEDBACK_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.feedback";
        case U_FEEDBACK_MSG:
        	return "vnd.android.cursor.dir/vnd.vy.app.feedbackmsg";
        case U_FEEDBACK_MSG_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.feedbackmsg";
        case U_BOUGHTRATEPLAN:
        	return "vnd.android.cursor.dir/vnd.vy.app.BoughtRatePlan";
        case U_BOUGHTRATEPLAN_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.BoughtRatePlan";	
        case U_APPBOOTSCREEN:
        	return "vnd.android.cursor.dir/vnd.vy.app.appbootscreen";
        case U_APPBOOTSCREEN_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.appbootscreen";	
        case U_BEAN_LOCAL_SAVE_USER:
        	return "vnd.android.cursor.dir/vnd.vy.app.LocalSaveUserOptBean";
        case U_BEAN_LOCAL_SAVE_USER_ID:
        	return "vnd.android.cursor.item/vnd.vy.app.LocalSaveUserOptBean";	
        case U_DEV_USER_AUTHORITY:
            return "vnd.android.cursor.dir/vnd.vy.app.DevUserAuthorityModel";
        case U_DEV_USER_AUTHORITY_ID:
            return "vnd.android.cursor.item/vnd.vy.app.DevUserAuthorityModel";    
        default:
         	throw new UnsupportedOperationException("Unknown uri: "+uri);
        }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only whole-table URIs are accepted; an item URI such as .../vimage/5 falls to the
		// default branch and throws before anything is written.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri insertedUri = null; 
		final int match = uriMatcher.match(uri);
		switch(match){
		case U_VIMAGE:
			// insertOrThrow raises SQLException on a constraint or other failure, so for a
			// rejected row neither the change notification nor the result URI below is produced.
			db.insertOrThrow(Tables.IMAGE, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    // The id appended is whatever the caller put in values under _ID, not the rowid that
		    // insertOrThrow returns, which is ignored. With _ID "abc" the result is
		    // ImageContract.CONTENT_URI/abc.
		    insertedUri = ImageContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		// Each branch below repeats the same three steps for its own table: insert, notify the
		// request URI, then build the result from that table's contract URI and the _ID in values.
		case U_VVIDEO:
			db.insertOrThrow(Tables.VIDEO, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = VideoContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_VALBUM:
			db.insertOrThrow(Tables.ALBUM, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = AlbumContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_VDEV:
			db.insertOrThrow(Tables.DEVICE, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = DeviceContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_VUPDATE:
			db.insertOrThrow(Tables.UPDATE, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = UpdateInfoDao.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_VCONFIG:
			db.insertOrThrow(Tables.CONFIG, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = ConfigContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_USER:
			db.insertOrThrow(Tables.USER, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = UserDao.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_TRACK:
			db.insertOrThrow(Tables.TRACK, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = TrackContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_UUID:
			db.insertOrThrow(Tables.UUID, null, values);
		    getContext().getContentResolver().notifyChange(uri, null);
		    insertedUri = UuidContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_INTERACT:
			db.insertOrThrow(Tables.INTERACT, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			insertedUri = PushNotifier.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_PUSH:
			db.insertOrThrow(Tables.PUSH, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			insertedUri = PushMsgDao.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_STORY:
			db.insertOrThrow(Tables.STORY, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			insertedUri = StoryContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;	
		case U_TRACK_POINT:
			db.insertOrThrow(Tables.TRACK_POINT, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			insertedUri = TrackPointUris.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;	
		case U_FEEDBACK:
		    db.insertOrThrow(Tables.FEEDBACK, null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            insertedUri = FeedbackDao.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
		    break;
		case U_FEEDBACK_MSG:
            db.insertOrThrow(Tables.FEEDBACK_MSG, null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            insertedUri = FeedbackMsgDao.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
            break;
		case U_BOUGHTRATEPLAN:
			db.insertOrThrow(Tables.BOUGHTRATEPLAN, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			insertedUri = BoughtRatePlanContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
			break;
		case U_APPBOOTSCREEN:
		    db.insertOrThrow(Tables.APPBOOTSCREEN, null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            insertedUri = AppBootScreenProvider.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
		    break;
		case U_BEAN_LOCAL_SAVE_USER:
		    db.insertOrThrow(Tables.BEANLOCALSAVEUSER, null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            insertedUri = LocalSaveOptContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
		    break;
		case U_DEV_USER_AUTHORITY:
		    db.insertOrThrow(Tables.DEVUSERAUTHORITYMODEL, null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            insertedUri = DevUserAuthDaoContract.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
		    break;
		default:
			throw new UnsupportedOperationException("Unknown uri: "+uri);
		}
		return insertedUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		// A URI equal to ProviderContract.BASE_URI short-circuits: it reports one row deleted
		// without touching the database and without notifying observers.
		if (ProviderContract.BASE_URI.equals(uri)) {
			rows = 1;
		}else{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
            // tableSelector accepts only whole-table URIs, so deleting by an item URI throws; a
            // single row is removed by passing an _id condition in selection instead.
            SelectionBuilder selector = tableSelector(uri);
            rows = selector.where(selection, selectionArgs)
	                     .delete(db);
	        // Observers are notified even when zero rows matched.
	        getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Item URIs throw here although query accepts them, so a single row can only be targeted
        // through selection and selectionArgs.
        SelectionBuilder selector = tableSelector(uri);
        int rows = selector.where(selection, selectionArgs)
	                     .update(db, values);
        
        // Observers are notified after every update, including one that changed no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
	}
	
	/** Apply the given set of {@link ContentProviderOperation}, executing inside
     * a {@link SQLiteDatabase} transaction. All changes will be rolled back if
     * any single one fails.
     */
	@Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Each operation's apply calls back into this provider's insert, update or delete, which
        // ask the same helper for a writable database. Their writes fall inside this transaction
        // only if the helper hands back this same database object.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            // The results array is passed while still partly filled, together with index i, so an
            // operation can use earlier results. For example, operation 1 can take the URI that
            // operation 0 returned from insert.
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if no operation threw. When one throws, the loop stops, this line is
            // skipped, and the exception reaches the caller after the finally block has run.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Maps a whole-table URI to a SelectionBuilder on its table with no row filter, for use by
     * update and delete. Only the nineteen collection codes are listed, so item codes and NO_MATCH
     * all reach the default branch and throw.
     */
    private SelectionBuilder tableSelector(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch(match){
        case U_VIMAGE:
            return builder.table(Tables.IMAGE);
        case U_VVIDEO:
            return builder.table(Tables.VIDEO);
        case U_VALBUM:
        	return builder.table(Tables.ALBUM);
        case U_VDEV:
        	return builder.table(Tables.DEVICE);
        case U_VUPDATE:
        	return builder.table(Tables.UPDATE);
        case U_VCONFIG:
        	return builder.table(Tables.CONFIG);
        case U_USER:
        	return builder.table(Tables.USER);
        case U_TRACK:
        	return builder.table(Tables.TRACK);
        case U_UUID:
        	return builder.table(Tables.UUID);
        case U_INTERACT:
        	return builder.table(Tables.INTERACT);
        case U_PUSH:
        	return builder.table(Tables.PUSH);
        case U_STORY:
        	return builder.table(Tables.STORY);
        case U_TRACK_POINT:
        	return builder.table(Tables.TRACK_POINT);
        case U_FEEDBACK:
        	return builder.table(Tables.FEEDBACK);
        case U_FEEDBACK_MSG:
        	return builder.table(Tables.FEEDBACK_MSG);
        case U_BOUGHTRATEPLAN:
        	return builder.table(Tables.BOUGHTRATEPLAN);
        case U_APPBOOTSCREEN:
        	return builder.table(Tables.APPBOOTSCREEN);
        case U_BEAN_LOCAL_SAVE_USER:
        	return builder.table(Tables.BEANLOCALSAVEUSER);
        case U_DEV_USER_AUTHORITY:
        	return builder.table(Tables.DEVUSERAUTHORITYMODEL);
        default:
        	// The message includes the numeric code, for example -1 for a URI the matcher did not
        	// recognise at all.
        	throw new UnsupportedOperationException("Unknown uri for "+match+": " + uri);
        }
    }
    
    /**
     * Every registered path hangs off this authority, so a URI with any other authority fails to
     * match.
     */
    private static final String CONTENT_AUTHORITY = "com.kpt_860.apps.camera.c05";
    
    /**
     * Codes come in pairs: the collection code, then the item code one higher. Pairs are spaced
     * 256 apart (1, 257, 513, ...). Codes only need to be distinct from each other and from
     * UriMatcher.NO_MATCH, since the switches compare them only for equality.
     */
    private static final int U_VDEV = 1;
    private static final int U_VDEV_ID = 2;
    private static final int U_VALBUM = 257;
    private static final int U_VALBUM_ID = 258;
    private static final int U_VVIDEO = 513;
    private static final int U_VVIDEO_ID = 514;
    private static final int U_VIMAGE = 769;
    private static final int U_VIMAGE_ID = 770;
    private static final int U_VUPDATE = 1025;
    private static final int U_VUPDATE_ID = 1026;
    private static final int U_VCONFIG = 1281;
    private static final int U_VCONFIG_ID = 1282;
    private static final int U_USER = 1537;
    private static final int U_USER_ID = 1538;
    private static final int U_UUID = 1793;
    private static final int U_UUID_ID = 1794;
    private static final int U_TRACK = 2049;
    private static final int U_TRACK_ID = 2050;
    private static final int U_STORY = 2305;
    private static final int U_STORY_ID = 2306;
    private static final int U_INTERACT = 2561;
    private static final int U_INTERACT_ID = 2562;
    private static final int U_PUSH = 2817;
    private static final int U_PUSH_ID = 2818;
    private static final int U_FEEDBACK = 3073;
    private static final int U_FEEDBACK_ID = 3074;
    private static final int U_FEEDBACK_MSG = 3329;
    private static final int U_FEEDBACK_MSG_ID = 3330;
    private static final int U_TRACK_POINT = 3585;
    private static final int U_TRACK_POINT_ID = 3586;
    private static final int U_BOUGHTRATEPLAN = 3841;
    private static final int U_BOUGHTRATEPLAN_ID = 3842;
    private static final int U_APPBOOTSCREEN = 4097;
    private static final int U_APPBOOTSCREEN_ID = 4098;
    private static final int U_BEAN_LOCAL_SAVE_USER = 4353;
    private static final int U_BEAN_LOCAL_SAVE_USER_ID = 4354;
    private static final int U_DEV_USER_AUTHORITY = 4609;
    private static final int U_DEV_USER_AUTHORITY_ID = 4610;
    
    private static UriMatcher buildUriMatcher(){
    
        // The root code is NO_MATCH, so any URI not registered below matches to -1.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(CONTENT_AUTHORITY, "device", U_VDEV);
        matcher.addURI(CONTENT_AUTHORITY, "device/*", U_VDEV_ID);
    	   
        matcher.addURI(CONTENT_AUTHORITY, "valbum", U_VALBUM);
        matcher.addURI(CONTENT_AUTHORITY, "valbum/*", U_VALBUM_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "vvideo", U_VVIDEO);
        matcher.addURI(CONTENT_AUTHORITY, "vvideo/*", U_VVIDEO_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "vimage", U_VIMAGE);
        matcher.addURI(CONTENT_AUTHORITY, "vimage/*", U_VIMAGE_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "vupdateinfo", U_VUPDATE);
        matcher.addURI(CONTENT_AUTHORITY, "vupdateinfo/*", U_VUPDATE_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "vconfig", U_VCONFIG);
        matcher.addURI(CONTENT_AUTHORITY, "vconfig/*", U_VCONFIG_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "user", U_USER);
        matcher.addURI(CONTENT_AUTHORITY, "user/*", U_USER_ID);

        matcher.addURI(CONTENT_AUTHORITY, "story", U_STORY);
        matcher.addURI(CONTENT_AUTHORITY, "story/*", U_STORY_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "track", U_TRACK);
        matcher.addURI(CONTENT_AUTHORITY, "track/*", U_TRACK_ID);

        matcher.addURI(CONTENT_AUTHORITY, "trackpoint", U_TRACK_POINT);
        matcher.addURI(CONTENT_AUTHORITY, "trackpoint/*", U_TRACK_POINT_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "devuuid", U_UUID);
        matcher.addURI(CONTENT_AUTHORITY, "devuuid/*", U_UUID_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "interact", U_INTERACT);
        matcher.addURI(CONTENT_AUTHORITY, "interact/*", U_INTERACT_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "push", U_PUSH);
        matcher.addURI(CONTENT_AUTHORITY, "push/*", U_PUSH_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "feedback", U_FEEDBACK);
        matcher.addURI(CONTENT_AUTHORITY, "feedback/*", U_FEEDBACK_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "feedbackmsg", U_FEEDBACK_MSG);
        matcher.addURI(CONTENT_AUTHORITY, "feedbackmsg/*", U_FEEDBACK_MSG_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "BoughtRatePlan", U_BOUGHTRATEPLAN);
        matcher.addURI(CONTENT_AUTHORITY, "BoughtRatePlan/*", U_BOUGHTRATEPLAN_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "appbootscreen", U_APPBOOTSCREEN);
        matcher.addURI(CONTENT_AUTHORITY, "appbootscreen/*", U_APPBOOTSCREEN_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "LocalSaveUserOptBean", U_BEAN_LOCAL_SAVE_USER);
        matcher.addURI(CONTENT_AUTHORITY, "LocalSaveUserOptBean/*", U_BEAN_LOCAL_SAVE_USER_ID);
        
        matcher.addURI(CONTENT_AUTHORITY, "DevUserAuthorityModel", U_DEV_USER_AUTHORITY);
        matcher.addURI(CONTENT_AUTHORITY, "DevUserAuthorityModel/*", U_DEV_USER_AUTHORITY_ID);
        
        return matcher;
    }
    
    /**
     * Like tableSelector, but it also accepts item codes. For those it adds an _ID=? filter whose
     * argument is path segment 1: for .../vimage/42 the segments are [vimage, 42], giving the
     * filter _id = '42' on table vimage. The id is passed as a bound argument, not spliced into
     * the SQL text.
     */
    private SelectionBuilder buildQuery(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
        case U_VIMAGE:
            return builder.table(Tables.IMAGE);
        case U_VIMAGE_ID:
            return builder.table(Tables.IMAGE)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_VVIDEO:
            return builder.table(Tables.VIDEO);
        case U_VVIDEO_ID:
            return builder.table(Tables.VIDEO)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_VALBUM:
            return builder.table(Tables.ALBUM);
        case U_VALBUM_ID:
            return builder.table(Tables.ALBUM)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_VDEV:
            return builder.table(Tables.DEVICE);
        case U_VDEV_ID:
            return builder.table(Tables.DEVICE)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_VUPDATE:
            return builder.table(Tables.UPDATE);
        case U_VUPDATE_ID:
            return builder.table(Tables.UPDATE)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_VCONFIG:
            return builder.table(Tables.CONFIG);
        case U_VCONFIG_ID:
            return builder.table(Tables.CONFIG)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_USER:
            return builder.table(Tables.USER);
        case U_USER_ID:
            return builder.table(Tables.USER)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_TRACK:
            return builder.table(Tables.TRACK);
        case U_TRACK_ID:
            return builder.table(Tables.TRACK)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_UUID:
            return builder.table(Tables.UUID);
        case U_UUID_ID:
            return builder.table(Tables.UUID)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_INTERACT:
            return builder.table(Tables.INTERACT);
        case U_INTERACT_ID:
            return builder.table(Tables.INTERACT)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_PUSH:
            return builder.table(Tables.PUSH);
        case U_PUSH_ID:
            return builder.table(Tables.PUSH)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_STORY:
            return builder.table(Tables.STORY);
        case U_STORY_ID:
            return builder.table(Tables.STORY)
                    .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_TRACK_POINT:
            return builder.table(Tables.TRACK_POINT);	
        case U_TRACK_POINT_ID:
        	return builder.table(Tables.TRACK_POINT)
        	 .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_FEEDBACK:
            return builder.table(Tables.FEEDBACK);  
        case U_FEEDBACK_ID:
        	return builder.table(Tables.FEEDBACK)
        	 .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_FEEDBACK_MSG:
            return builder.table(Tables.FEEDBACK_MSG);  
        case U_FEEDBACK_MSG_ID:
        	return builder.table(Tables.FEEDBACK_MSG)
        	 .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_BOUGHTRATEPLAN:
            return builder.table(Tables.BOUGHTRATEPLAN);	
        case U_BOUGHTRATEPLAN_ID:
        	return builder.table(Tables.BOUGHTRATEPLAN)
        	 .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_APPBOOTSCREEN:
            return builder.table(Tables.APPBOOTSCREEN);	
        case U_APPBOOTSCREEN_ID:
        	return builder.table(Tables.APPBOOTSCREEN)
        	 .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_BEAN_LOCAL_SAVE_USER:
            return builder.table(Tables.BEANLOCALSAVEUSER);	
        case U_BEAN_LOCAL_SAVE_USER_ID:
        	return builder.table(Tables.BEANLOCALSAVEUSER)
        	 .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        case U_DEV_USER_AUTHORITY:
            return builder.table(Tables.DEVUSERAUTHORITYMODEL);	
        case U_DEV_USER_AUTHORITY_ID:
        	return builder.table(Tables.DEVUSERAUTHORITYMODEL)
        	 .where(BaseColumns._ID+ "=?", uri.getPathSegments().get(1));
        // NO_MATCH and any code without a case here end the query with an exception, not an empty
        // cursor.
        default:
            throw new UnsupportedOperationException("Unknown uri: "+uri);
        }
    }
}
