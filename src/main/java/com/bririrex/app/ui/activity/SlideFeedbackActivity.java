/*
 * Collects a feedback message from an emoji-capable text box and submits it in one of two ways:
 * with a log through the SDK feedback manager, or as text handed to a login check. The image
 * view's tag carries the attach-log flag that submitInput reads. The keyboard is kept hidden when
 * the screen opens and is hidden again before each submission attempt. Listener objects built
 * around this activity are bound to the text box, the log switch row and the submit button.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

/**
 * app意见反馈界面
 */
public class SlideFeedbackActivity extends AbsActionbarActivity{
    private InputMethodManager inputMethodManager;
    private EmojiconEditText   inputEditText;
    ImageView imageView;
    TextView countText;
    TextView submitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen first appears, even though the screen has
        // a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Cached here because hideKeyboard relies on it, so it must be set before any submit can
        // run.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getSupportActionBar().setTitle(R.string.setting_advanced_feedback);
        // The layout must be inflated before the findViewById lookups below, or they would return
        // null.
        setContentView(R.layout.activity_slidefeedback);

        enableGesture(true);

        inputEditText = (EmojiconEditText) findViewById(R.id.msgInput);
        imageView = (ImageView) findViewById(R.id.logImg);
        countText = (TextView) findViewById(R.id.count);
        submitText = (TextView) findViewById(R.id.submit);
        // The tag must always hold a Boolean, because submitInput unboxes it with a cast.
        // A null or other type there would throw. It starts as false, so no log is attached until
        // the user switches it on.
        imageView.setTag(false);
        bindListeners();
    }

    private void bindListeners() {
        // The watcher and the click listener each receive this activity; one click listener
        // instance serves both the log switch row and the submit button.
        inputEditText.addTextChangedListener(new FeedbackTextWatcher(this));
        FeedbackClickListener clickListener = new FeedbackClickListener(this);
        findViewById(R.id.switchlog).setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    /**
     * Rejects a message that is only whitespace, so "  \n" strips to empty and only a toast is
     * shown. Otherwise the original string, surrounding whitespace included, is sent. It goes with
     * the log only when a current log exists and the tag flag is true. In every other case it
     * takes the text path.
     */
    final void submitInput(){
        hideKeyboard();
        String msgStr = inputEditText.getString();

        if(StringUtils.isEmpty(StringUtils.removeWhitespace(msgStr))){
            ToastUtils.show(R.string.feedback_content_null);
            return;
        }
        boolean logChecked = (boolean) imageView.getTag();
        // Both conditions must hold: with the switch on but no current log, the message still
        // falls through to the text-only path.
        if(LogFiles.current() != null && logChecked){
            FeedbackSubmitCallback callback = new FeedbackSubmitCallback(this);
            sendFeedback(msgStr, callback);
            return;
        }
        sendFeedbackText(msgStr);
    }

    public void sendFeedbackText(String msgStr)   {
        // No SDK call is made here; the message is handed to FeedbackConfirmListener, which is
        // passed to LoginRedirect.checkLogin together with this activity.
        LoginRedirect.checkLogin(this, new FeedbackConfirmListener(this,msgStr));
    }

    public void sendFeedback(String msgStr,UploadCallback callback)   {
        // Unlike sendFeedbackText, this goes straight to the SDK with no login check, and the
        // outcome is reported through the given callback.
        SdkManager.getInstance().feedbackManager.submitFeedback(msgStr,callback);
    }

    private void hideKeyboard(){
        // Uses the input box's window token; the flag value 0 adds no extra conditions to the hide
        // request.
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    @Override 
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
