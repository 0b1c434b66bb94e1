/*
 * Dialog that takes an answer either by picking one of a list of options or by typing up to 80
 * characters. selectedIndex, shared with the listeners, decides which. An item click sets it and
 * clears the text, a touch on the input resets it to NO_SELECTION, and getSelectedText reads the
 * answer to match. LengthCounterWatcher keeps the counter and submit state current. show, dismiss
 * and setDuration call the base class on the main looper and otherwise post to
 * OptionDialogHandler.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

import java.text.MessageFormat;
import java.util.List;

public class OptionListDialog extends BaseDialog {

    boolean confirmed;
    TextView confirmButton;
    TextView submitButton;
    private TextView titleView;
    EmojiconEditText inputField;
    TextView counterView;
    String counterFormat;

    List<String> options;
    /**
     * Marks that no option is chosen and the typed text is the answer; real positions start at 0.
     */
    static int NO_SELECTION = -1;
    int selectedIndex = NO_SELECTION;

    private ListView listView;

    OptionListAdapter adapter;

    private DisplayMetrics dm;
    private int width;
    private int height;

    private Handler handler = new OptionDialogHandler(this);

    /**
     * The dialog height is WRAP_CONTENT, and the list gets a fixed height from fitListHeight.
     */
    public OptionListDialog(Context context, String title, int width, int height, List<String> options) {
        super(context, "waiting_cancel_dlg");
        this.width = width;
        this.height = height;
        this.options = options;

        dm = context.getResources().getDisplayMetrics();
        View view  = View.inflate(context, R.layout.dialog_operation_and_option_list, null);
        this.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = (TextView) this.findViewById(R.id.titleView);
        if(!StringUtils.isEmpty(title)){
            titleView.setText(title);
        }

        confirmButton = (TextView) this.findViewById(R.id.negative_btn);
        submitButton = (TextView) this.findViewById(R.id.positive_btn);
        inputField = (EmojiconEditText) this.findViewById(R.id.message);
        inputField.setMovementMethod(ScrollingMovementMethod.getInstance());

        counterView = (TextView) this.findViewById(R.id.counter_view);
        counterFormat = getContext().getString(R.string.text_max_limit);
        // The counter starts at 80/80, matching the 80-character filter set in initListeners.
        counterView.setText(MessageFormat.format(counterFormat,"80/80"));

        listView = (ListView) this.findViewById(R.id.optionlist_view);
        adapter = new OptionListAdapter(this);
        listView.setAdapter(adapter);
        // Must follow setAdapter, because fitListHeight returns early when the list has no
        // adapter.
        fitListHeight(listView);

        initListeners();
    }

    private void initListeners() {
        confirmButton.setOnClickListener(new OptionDialogConfirmListener(this));

        InputFilter[] filters={new InputFilter.LengthFilter(80)};
        inputField.setFilters(filters);

        // Submit starts disabled until an option is picked or text is typed.
        submitButton.setEnabled(false);

        inputField.addTextChangedListener(new LengthCounterWatcher(this));
        inputField.setOnTouchListener(new OptionInputTouchListener(this));
        listView.setOnItemClickListener(new OptionItemClickListener(this));
    }

    /**
     * Height is row height times count, plus one divider between each pair of rows: 48 px rows, 3
     * options and 2 px dividers give 144 + 2*2 = 148. Zero options give 0.
     */
    public void fitListHeight(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null){
            return;
        }

        int totalHeight;

        totalHeight = getContext().getResources().getDimensionPixelSize(R.dimen.list_option_height) * adapter.getCount();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        params.height = totalHeight + Math.max(0, adapter.getCount() - 1) * dividerHeight;

        Logger.debug("VDialog", "totalHeight = " + params.height);
        listView.setLayoutParams(params);
    }

    /**
     * Returns the typed text when nothing is selected, otherwise the option at selectedIndex.
     */
    public String getSelectedText(){
        return selectedIndex == NO_SELECTION?inputField.getString():options.get(selectedIndex);
    }
    
    public void setSubmitListener(View.OnClickListener confirmListener) {
        submitButton.setOnClickListener(confirmListener);
    }

    public void onConfirm() {
    }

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
     * The caret moves to the end after showing; a show posted from another thread does the same
     * through showDirectly.
     */
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BaseDialog.prepareShow("waiting_cancel_dlg");
            super.show();
            moveCaretToEnd();
        }
        else {
            Message msg = handler.obtainMessage(3);
            handler.sendMessage(msg);
        }
    }

    /**
     * The caret goes to 0 for empty input, and setSelection failures are logged.
     */
    private void moveCaretToEnd() {
        // Runs on the main thread once the dialog is shown; moves the caret to
        // the end.
        int set2End = 0;
        if (inputField.getString() != null && inputField.getString().length() > 0) {
            set2End = inputField.getString().length();
        }
        try {
            inputField.setSelection(set2End);
        }
        catch (Exception e) {
            Logger.error("VDialog", e);
        }
    }

    /**
     * Off the main thread the seconds travel in arg1 of a what 4 message.
     */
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

    void showDirectly() {
        super.show();
        moveCaretToEnd();
    }

}
