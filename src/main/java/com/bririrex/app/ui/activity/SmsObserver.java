/*
 * On each SMS content change, reads the newest inbox message, extracts a four-character run of
 * digits and dots from its body, and writes it into the given EditText with focus and the cursor
 * at the end. activityRef supplies the content resolver, while activity is checked for finishing
 * or lifecycle state before the field is touched. The cursor lives in a field so the finally block
 * can close it.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 短信变化监听
class SmsObserver extends ContentObserver {
    final Activity activity;
    private Cursor cursor = null;
    private Activity activityRef;
    private EditText codeField;

    public SmsObserver(Activity activity,Handler handler,Activity activityRef,EditText codeField) {
        super(handler);
        this.activity = activity;
        this.activityRef = activityRef;
        this.codeField = codeField;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.info("VerfyPhoneActivity", "sms is change");
        // 读取收件箱中最新的短信
        try {
            // Sorting by _id descending puts the most recent message first, so the single
            // moveToNext lands on it.
            cursor = activityRef.getContentResolver().query(
                    Uri.parse("content://sms/inbox"),
                    new String[] { "_id", "address", "body", "read" }, null,
                    null, "_id desc");
            if (null != cursor && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsbody = cursor.getString(smsbodyColumn);
                Log.v("VerfyPhoneActivity", "smsBody received");
                String code = extractCode(smsbody);
                // A body with no four-character match yields an empty code, which ends handling
                // without touching the field.
                if(TextUtils.isEmpty(code)){
                    return;
                }
                try{
                    // If isFinishing throws, the activity's lifecycle state is checked for resumed instead.
                    if(activity.isFinishing()){
                        return;
                    }
                }catch(Exception e){
                    // The cast assumes activity is a LifecycleOwner; if it is not, the
                    // ClassCastException reaches the outer catch and is logged.
                    if(!((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        return;
                    }
                }
                if(codeField==null){
                    return;
                }
                codeField.setText(code);
                codeField.setFocusable(true);
                codeField.setFocusableInTouchMode(true);
                codeField.requestFocus();
                codeField.setSelection(code.length());
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error("VerfyPhoneActivity", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Scans every run of digits and dots and keeps the last one exactly four characters long. For
     * example, "code 1234, valid 10.5 min, ref 5678" returns "5678", while a body holding only
     * "12345" returns an empty string, because longer runs are skipped, not cut.
     */
    public String extractCode(String body){
        if(StringUtils.isEmpty(body)){
            return "";
        }
        String code = "";
        Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
        Matcher m = continuousNumberPattern.matcher(body);
        while (m.find()) {
            if(m.group().length()==4){
                code = m.group();
            }
        }
        return code;
    }
}
