// The phone's SMS inbox: a content provider for content://sms that keeps the text messages the
// phone received (newest first) and tells observers of content://sms/ when one arrives. The phone
// receives each code the cloud stand-in texts to a phone number.
package stub.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;

public class SmsInbox extends ContentProvider {
    static final Uri SMS = Uri.parse("content://sms/");
    static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final String SENDER = "10690000";

    /** Rows by column name, oldest first. */
    private static final List<Map<String, Object>> messages = new ArrayList<>();
    /** The last code received for each phone number. */
    private static final Map<String, String> received = new HashMap<>();

    /**
     * Receives each code the cloud texted since the last call, as an SMS from the cloud's sender.
     */
    public static synchronized void receive(Context context, CloudServer cloud) {
        for (Map.Entry<String, String> sms : cloud.accounts.smsCodes.entrySet()) {
            if (!sms.getValue().equals(received.put(sms.getKey(), sms.getValue()))) {
                ContentValues values = new ContentValues();
                values.put("address", SENDER);
                values.put("body", "Verification code: " + sms.getValue() + " (valid for 10 minutes)");
                context.getContentResolver().insert(INBOX, values);
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{"_id", "address", "body", "read"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = messages.size() - 1; i >= 0; i--) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = messages.get(i).get(columns[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new HashMap<>();
        long id = messages.size() + 1;
        row.put("_id", id);
        row.put("address", values.getAsString("address"));
        row.put("body", values.getAsString("body"));
        row.put("read", "0");
        messages.add(row);
        getContext().getContentResolver().notifyChange(SMS, null);
        return Uri.withAppendedPath(INBOX, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }
}
