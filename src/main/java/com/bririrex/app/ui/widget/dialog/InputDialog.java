package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * A message with a text field under it and cancel / confirm buttons. With the counter shown, the
 * characters left of 80 are counted down and confirm is enabled only for non-empty text (unless
 * allowEmpty); with the
 * keyboard flag, the field takes the focus and the keyboard comes up after showing. Show, dismiss
 * and the message may be set from any thread.
 */
public class InputDialog extends BaseDialog {
    static final long KEYBOARD_DELAY_MS = 200;

    final Context context;
    final String countFormat;
    final EmojiconTextView messageView;
    final EmojiconEditText inputView;
    final TextView countView;
    final Button confirmButton;
    final View actionView;
    private final Button cancelButton;
    /** Text may be confirmed empty; otherwise confirm waits for the first character. */
    public boolean allowEmpty;
    /** The confirm button was clicked (with no listener of the caller set). */
    boolean confirmed;
    /** Focus the field and bring up the keyboard after showing. */
    final boolean runAfterShow;
    private final Handler handler;
    private CharCountTextWatcher countWatcher;

    public InputDialog(Context context, String message, int width, int height) {
        this(context, message, width, height, false, false);
    }

    public InputDialog(Context context, String message, int width, int height, boolean showCount, boolean showKeyboard) {
        super(context, "input_dlg");
        this.context = context;
        this.runAfterShow = showKeyboard;
        handler = new DialogMessageHandler(this);
        countFormat = context.getString(R.string.input_dialog_count_format);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        messageView = new EmojiconTextView(context);
        messageView.setString(message);
        root.addView(messageView);
        inputView = new EmojiconEditText(context);
        root.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        countView = new TextView(context);
        countView.setVisibility(showCount ? View.VISIBLE : View.GONE);
        root.addView(countView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new DialogButtonListener(this, false));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        actionView = confirmButton;
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(width, height));
        if (showCount) {
            countWatcher = new CharCountTextWatcher(this);
            inputView.addTextChangedListener(countWatcher);
        }
    }

    /**
     * Hook run when confirm is clicked with no listener of the caller set.
     */
    public void onConfirm() {
    }

    @Override
    public void setMessage(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            messageView.setString(message);
        } else {
            handler.sendMessage(handler.obtainMessage(0, message));
        }
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public String getInputText() {
        return inputView.getString().trim();
    }

    /**
     * The caller's confirm action, in place of the default one; with autoDismiss set the dialog
     * then closes.
     */
    @Override
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(new ConfirmDismissListener(this, listener));
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (countWatcher != null) {
                countWatcher.afterTextChanged(inputView.getText());
            }
            super.show();
            if (runAfterShow) {
                afterShow();
            }
        } else {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            beforeDismiss();
            super.dismiss();
        } else {
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * Focuses the field and brings up the keyboard once the window is shown.
     */
    void afterShow() {
        inputView.requestFocus();
        inputView.setSelection(inputView.length());
        handler.postDelayed(new DialogTimerTask(this), KEYBOARD_DELAY_MS);
    }

    /**
     * Runs on the handler's thread after the delay: asks for the keyboard.
     */
    void onTimerTick() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, 0);
    }

    void beforeDismiss() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    // Let the handler reach the base implementations without posting again.
    static void dismissDirectly(InputDialog dialog) {
        dialog.superDismiss();
    }

    static void showDirectly(InputDialog dialog) {
        dialog.superShow();
    }

    /**
     * Shows the progress of the confirmed action as a percentage on the confirm button.
     */
    static void progressDirectly(InputDialog dialog, int progress) {
        dialog.confirmButton.setText(progress + "%");
    }

    private void superDismiss() {
        super.dismiss();
    }

    private void superShow() {
        super.show();
    }
}
