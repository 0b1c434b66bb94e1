/*
 * Single-line input dialog with a check row that gates its submit button, plus keyboard handling
 * around show and dismiss. The check row flips checked, and setChecked enables submit only while
 * it is on. The negative_btn view acts as confirm through EditDialogConfirmListener. show, dismiss
 * and setDuration act directly on the main looper and otherwise post to EditDialogHandler, which
 * calls the *Directly methods. Showing focuses the input, moves the caret to the end and requests
 * the keyboard 200 ms later, and dismissing hides it first.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;


public class EditTextDialog extends BaseDialog {

    /**
     * Set by the confirm listener just before onConfirm runs.
     */
    boolean confirmed;
    TextView confirmButton;
    EditText inputField;
    private TextView titleView;
    private TextView submitButton;
    private ImageView checkIcon;
    private LinearLayout checkRow;
    private Context context;

    /**
     * Starts false, so submit begins disabled; the check row listener flips it and setChecked
     * applies it.
     */
    boolean checked = false;

    private DisplayMetrics dm;
    private int width;
    private int height;

    private Handler handler = new EditDialogHandler(this);

    /**
     * The height argument is stored, but the content is laid out with WRAP_CONTENT height; the
     * width is used as given.
     */
    public EditTextDialog(Context context, String title, String defaultContent, int width, int height) {
        super(context, "waiting_cancel_dlg");
        this.width = width;
        this.height = height;
        this.context = context;

        dm = context.getResources().getDisplayMetrics();
        View view  = View.inflate(context, R.layout.dialog_waiting_cancel_edit, null);
        this.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmButton = (TextView) this.findViewById(R.id.negative_btn);
        submitButton = (TextView) this.findViewById(R.id.positive_btn);
        checkRow = (LinearLayout) this.findViewById(R.id.check_row);
        checkIcon = (ImageView) this.findViewById(R.id.check_icon);
        inputField = (EditText) this.findViewById(R.id.message);
        titleView=(TextView)this.findViewById(R.id.edit_dialog_title_view);
        inputField.setMovementMethod(ScrollingMovementMethod.getInstance());

        // A null title or null default content leaves the layout's own text.
        if (title != null) {
            titleView.setText(title);
        }
        if (defaultContent != null) {
            inputField.setText(defaultContent);
        }
        initListeners();
    }

    private void initListeners() {
        confirmButton.setOnClickListener(new EditDialogConfirmListener(this));
        checkRow.setOnClickListener(new EditDialogCheckListener(this));
        
        // LengthFilter caps the input at 15 characters, and longer typed or pasted text is cut at
        // 15.
        InputFilter[] filters={new InputFilter.LengthFilter(15)};
        inputField.setFilters(filters);

        setChecked(checked);
    }

    public void onConfirm() {
    }
    
    /**
     * Checked gives the selected icon, orange text and submit enabled. Unchecked gives the normal
     * icon, hint colour and submit disabled, so the submit listener cannot fire.
     */
    public void setChecked(boolean checked){
        if(checked){
            checkIcon.setImageResource(R.drawable.record_robot_select);
            submitButton.setTextColor(context.getResources().getColor(R.color.orange_1));
            submitButton.setEnabled(true);
        }else{
            checkIcon.setImageResource(R.drawable.record_robot_normal);
            submitButton.setTextColor(context.getResources().getColor(R.color.textColorHint));
            submitButton.setEnabled(false);
        }
    }
    
    /**
     * Trimmed, so input of only spaces yields an empty string.
     */
    public String getInput(){
        return inputField.getText().toString().trim();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubmitListener(View.OnClickListener confirmListener) {
        submitButton.setOnClickListener(confirmListener);
    }

    /**
     * Always posted, even from the main thread, so the text appears on a later loop pass and the
     * caret then moves after it.
     */
    public void setInputText(String text){
        Message msg = handler.obtainMessage(0, text);
        handler.sendMessage(msg);
    }

    /**
     * The keyboard is hidden before super.dismiss, while the input still has a window token.
     */
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideKeyboard();
            super.dismiss();
        }
        else {
            Message msg = handler.obtainMessage(2);
            handler.sendMessage(msg);
        }
    }

    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BaseDialog.prepareShow("waiting_cancel_dlg");
            super.show();
            focusInput();
            scheduleShowKeyboard();
        }
        else {
            Message msg = handler.obtainMessage(3);
            handler.sendMessage(msg);
        }
    }

    /**
     * The caret goes after the last character, or to 0 for empty input; for "abc" this is
     * setSelection(3). A failure in setSelection is logged, not thrown.
     */
    void focusInput() {
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        int set2End = 0;
        if (inputField.getText() != null && inputField.getText().length() > 0) {
            set2End = inputField.getText().length();
        }
        try {
            inputField.setSelection(set2End);
        }
        catch (Exception e) {
            Logger.error("VDialog", e);
        }
    }

    public void setDuration(int seconds) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BaseDialog.prepareShow("waiting_cancel_dlg");
            super.setDuration(seconds);
        }
        else {
            Message msg = handler.obtainMessage(4);
            msg.arg1 = seconds;
            handler.sendMessage(msg);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so it shows the keyboard only if none is up
     * already.
     */
    void showKeyboard() {
        // Reached from the main thread through ShowKeyboardTask.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    void scheduleShowKeyboard() {
        // The task is posted to the input view and fires once after 200 ms, on the main thread.
        inputField.postDelayed(new ShowKeyboardTask(this), 200);
    }

    // 供 Handler 在主线程直接调用父类实现
    void setDurationDirectly(int seconds) {
        super.setDuration(seconds);
    }

    void dismissDirectly() {
        super.dismiss();
    }

    void showDirectly() {
        super.show();
    }
}
