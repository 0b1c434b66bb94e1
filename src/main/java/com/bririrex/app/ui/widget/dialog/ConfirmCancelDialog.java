/*
 * Builds a confirm/cancel dialog in one of three layouts and sizes, and sends show, dismiss and
 * duration calls made off the main thread through a handler. Each of show, dismiss and setDuration
 * first checks for the main looper. On it, the method calls the base class at once. Otherwise it
 * posts what 3, 2 or 4 to WaitingCancelHandler, which calls back into the matching *Directly
 * method. The cancel button runs CancelClickListener unless setCancelListener replaces it, and the
 * back key reports a null result only when backCancelable is set.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.callback.ResultCallback;

public class ConfirmCancelDialog extends BaseDialog {

    /**
     * 是否已取消等待。
     */
    boolean cancelled;
    /**
     * Set through setCb; receives null when the default cancel click or the back key ends the
     * dialog.
     */
    ResultCallback cb;
    /**
     * Optional; it is called only from the default cancel click, not from the back key.
     */
    CancelCallback cancelCallback;
    /**
     * The confirm button is shown in the warning colour (a confirm that deletes); applied on show.
     */
    public boolean highlightConfirm;
    TextView messageView;
    TextView cancelButton;

    private TextView confirmButton;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the dialog, and posted actions run there.
     */
    private Handler handler = new WaitingCancelHandler(this);

    private View contentView;
    private TextView titleView;
    private TextView nameView;
    private TextView detailView;
    private TextView hintView;

    private DisplayMetrics dm;
    private int width;
    private int height;

    public void setCb(ResultCallback cb) {
        this.cb = cb;
    }

    /**
     * Uses the caller's pixel size as given, and SdkConfig.isLongButtonStyle() picks the layout.
     * Views are found through the dialog, so setContentView has to come first. contentView stays
     * unset on this path.
     */
    public ConfirmCancelDialog(Context context, String message, int width, int height) {
        super(context, "waiting_cancel_dlg");
        this.width = width;
        this.height = height;

        dm = context.getResources().getDisplayMetrics();
        View view  = View.inflate(context, SdkConfig.isLongButtonStyle() ? R.layout.dialog_waiting_cancel_long_button
                : R.layout.dialog_waiting_cancel, null);
        this.setContentView(view, new ViewGroup.LayoutParams(width, height));
        titleView = (TextView) this.findViewById(R.id.titleView);
        cancelButton = (TextView) this.findViewById(R.id.negative_btn);
        confirmButton = (TextView) this.findViewById(R.id.positive_btn);
        messageView = (TextView) this.findViewById(R.id.message);
        hintView = (TextView) this.findViewById(R.id.hint_view);
        messageView.setText(message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        initListeners();
    }

    public TextView getMessageView() {
        if (messageView != null)
            return messageView;
        return null;
    }

    /**
     * Sizes from the screen: width is 80% of the shorter side and height 30% of the longer side,
     * then showType adds button heights. Views are looked up on the inflated view before it is
     * attached.
     */
    public ConfirmCancelDialog(Context context, String message, int showType) {
        super(context, "waiting_cancel_dlg");

        dm = context.getResources().getDisplayMetrics();
        contentView = View.inflate(context, R.layout.dialog_waiting_cancel, null);
        int width = (int) (dm.widthPixels * 0.8);
        int height = (int) (dm.heightPixels * 0.3);
        // In landscape the sides swap so width still comes from the shorter side: for 1920x1080,
        // width = 1080*0.8 = 864 and height = 1920*0.3 = 576.
        if (dm.widthPixels > dm.heightPixels) {
            width = (int) (dm.heightPixels * 0.8);
            height = (int) (dm.widthPixels * 0.3);
        }
        titleView = (TextView) contentView.findViewById(R.id.titleView);
        cancelButton = (TextView) contentView.findViewById(R.id.negative_btn);
        confirmButton = (TextView) contentView.findViewById(R.id.positive_btn);
        messageView = (TextView) contentView.findViewById(R.id.message);
        hintView = (TextView) contentView.findViewById(R.id.hint_view);
        messageView.setText(message);
        // 滚动查看
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // UNSPECIFIED specs give the button's natural height, because nothing is laid out yet.
        confirmButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int btnHeight = confirmButton.getMeasuredHeight();
        // showType 1 or 2 adds 1.5 button heights, 3 adds 3 and any other value adds nothing; with
        // height 576 and a 120 px button, type 1 gives 576 + 180 = 756.
        if(showType == 1 || showType == 2){
            height = (int) (1.5 * btnHeight + height );
        }else if(showType == 3){
            height = height + 3 * btnHeight;
        }
        this.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
        initListeners();
    }

    /**
     * Two-text variant on the dual layout, 90% of the shorter side wide; it looks up no title,
     * message or hint view.
     */
    public ConfirmCancelDialog(Context context, String name, String detailed, int showType) {
        super(context, "waiting_cancel_dlg");

        dm = context.getResources().getDisplayMetrics();
        contentView = View.inflate(context, R.layout.dialog_dual_waiting_cancel, null);
        int width = (int) (dm.widthPixels * 0.9);
        int height = (int) (dm.heightPixels * 0.3);
        if (dm.widthPixels > dm.heightPixels) {
            width = (int) (dm.heightPixels * 0.9);
            height = (int) (dm.widthPixels * 0.3);
        }
        nameView = (TextView) contentView.findViewById(R.id.waiting_dialog_name_view);
        detailView = (TextView) contentView.findViewById(R.id.detailed);
        cancelButton = (TextView) contentView.findViewById(R.id.negative_btn);
        confirmButton = (TextView) contentView.findViewById(R.id.positive_btn);

        nameView.setText(name);
        detailView.setText(detailed);
        // showType 0 hides the cancel button and the fenge view, leaving only confirm, and adds no
        // extra height.
        if (showType == 0) {
            cancelButton.setVisibility(View.GONE);
            contentView.findViewById(R.id.fenge).setVisibility(View.GONE);
        }

        confirmButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int btnHeight = confirmButton.getMeasuredHeight();
        if(showType == 1 || showType == 2){
            height = (int) (1.5 * btnHeight + height);
        }else if(showType == 3){
            height = height + 3 * btnHeight;
        }
        this.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
        initListeners();
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Re-applies contentView at a new pixel size; only the second and third constructors set that
     * view.
     */
    public void setSize(int width, int height) {
        this.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
    }

    private void initListeners() {
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setTitleText(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
    public void setHint(String hint) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(hint);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        confirmButton.setOnClickListener(new ConfirmDismissListener(this, confirmListener));
    }

    /**
     * Replaces the default cancel action of the dialog's own cancel button.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        // From then on a cancel click no longer sets cancelled or calls cb or cancelCallback.
        cancelButton.setOnClickListener(cancelListener);
    }

    public void setCancelCallback(CancelCallback cb) {
        this.cancelCallback = cb;
    }

    /**
     * Empty hook that CancelClickListener runs before the callbacks; subclasses override it to
     * react to a cancel click.
     */
    public void onCancel() {

    }

    /**
     * Off the main looper it posts what 2, and WaitingCancelHandler later calls dismissDirectly.
     */
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.dismiss();
        }
        else {
            Message msg = handler.obtainMessage(2);
            handler.sendMessage(msg);
        }
    }

    /**
     * On the main thread it calls prepareShow with the dialog key, applies the confirm colour,
     * then shows; otherwise what 3 makes the handler repeat those steps.
     */
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BaseDialog.prepareShow("waiting_cancel_dlg");
            applyHighlight();
            super.show();
        }
        else {
            Message msg = handler.obtainMessage(3);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only reports a null result and dismisses: unlike the cancel button it sets no
        // cancelled flag and calls neither onCancel nor cancelCallback. With backCancelable false
        // the key does nothing.
        if (backCancelable) {
            if (cb != null) {
                cb.onResult(null);
            }
            this.dismiss();
        }
    }

    @Override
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

    // 供 Handler 在主线程直接调用父类实现
    void setDurationDirectly(int seconds) {
        super.setDuration(seconds);
    }

    void dismissDirectly() {
        super.dismiss();
    }

    /**
     * Also applies the highlight, so a show posted from another thread colours the confirm button
     * just as a direct show does.
     */
    void showDirectly() {
        applyHighlight();
        super.show();
    }

    private void applyHighlight() {
        if (highlightConfirm) {
            confirmButton.setTextColor(Color.RED);
        }
    }
}
