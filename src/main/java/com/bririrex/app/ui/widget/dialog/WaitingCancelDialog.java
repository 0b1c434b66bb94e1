package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;

import java.util.List;

/**
 * Shows a waiting dialog with optional cancel/confirm actions.
 * Supports paged text content and thread-safe show/dismiss handling.
 *
 * <p>Input: Page list and optional confirm button text.</p>
 * <p>Output: Dialog UI with user click callbacks.</p>
 */
public class WaitingCancelDialog extends BaseDialog {
	TextView confirmButton;
	/**
	 * Dialog pages text list.
	 */
	List<String> pages;
	/**
	 * Current displayed page index.
	 */
	int pageIndex = -1;
	/**
	 * Flag indicating cancel/confirm button was clicked.
	 */
	boolean confirmed;
	private Handler handler;
	private DisplayMetrics displayMetrics;
	private String confirmText;
	TextView messageView;
	private View contentView;
	private TextView nextButton;
	private TextView titleView;
	private TextView hintView;

	/**
	 * Creates the dialog with pages and optional confirmation text.
	 *
	 * @param context activity context
	 * @param pages page contents to display
	 * @param confirmText label of the next button on the last page
	 */
	public WaitingCancelDialog(Context context, List<String> pages, String confirmText) {
		// Every instance shares this tag, and the tag is what dismissByTag uses in show and the
		// handler.
		super(context, "waiting_cancel_dlg");
		// The handler binds to the constructing thread's looper, and off-main-thread calls are
		// posted there. Building the dialog on the main thread therefore keeps those calls on the
		// UI thread.
		this.handler = new WaitingDialogHandler(this);
		displayMetrics = context.getResources().getDisplayMetrics();
		contentView = View.inflate(context, R.layout.dialog_waiting_cancel_pages, null);
		// The dialog is 80% of the shorter side wide and 30% of the longer side high. For a
		// 1080x1920 portrait screen that gives 864 by 576. In landscape the sources swap, so the
		// size stays the same.
		int dialogWidth = (int) ((float) displayMetrics.widthPixels * 0.8);
		int dialogHeight = (int) ((float) displayMetrics.heightPixels * 0.3);
		if(displayMetrics.widthPixels > displayMetrics.heightPixels) {
			dialogWidth = (int) ((float) displayMetrics.heightPixels * 0.8);
			dialogHeight = (int) ((float) displayMetrics.widthPixels * 0.3);
		}
		this.titleView = (TextView) contentView.findViewById(R.id.dialog_tip_text);
		this.confirmButton = (TextView) contentView.findViewById(R.id.confirm_button);
		this.nextButton = (TextView) contentView.findViewById(R.id.waiting_dialog_next_button);
		this.messageView = (TextView) contentView.findViewById(R.id.message_view);
		this.hintView = (TextView) contentView.findViewById(R.id.hint_view);
		// The confirm button is hidden at construction, and nothing in this class shows it again.
		this.confirmButton.setVisibility(View.GONE);
		// setTitle uses titleView, so this call has to follow the findViewById lookups.
		setTitle(getContext().getString(R.string.dialog_tips_title));
		this.pages = pages;
		this.confirmText = confirmText;
		// With null or empty pages, pageIndex stays -1 and the message keeps its inflated text.
		if(pages != null && pages.size() > 0) {
			this.pageIndex = 0;
			this.messageView.setText(this.pages.get(this.pageIndex));
		}
		this.updateNextButton();
		this.messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The unspecified measure specs ask for the button's natural height. Three times that height is
		// added to the dialog height: 576 + 3 * 48 = 720.
		this.nextButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int scrollHeight = this.nextButton.getMeasuredHeight();
		int dialogWidthHeight = dialogHeight + scrollHeight * 3;
		this.setContentView(this.contentView, new ViewGroup.LayoutParams(dialogWidth, dialogWidthHeight));
		// Listeners are bound last, after both buttons have been looked up.
		this.bindListeners();
	}

	// Let the handler reach the base implementations without posting again.
	static void progressDirectly(WaitingCancelDialog dialog, int progress) {
		dialog.superSetProgress(progress);
	}

	static void dismissDirectly(WaitingCancelDialog dialog) {
		dialog.superDismiss();
	}

	static void showDirectly(WaitingCancelDialog dialog) {
		dialog.superShow();
	}

	/**
	 * Updates the next button label based on current page index.
	 */
	final void updateNextButton() {
		// With null pages the label is left as it is. From the last page on, the next button shows
		// confirmText; with 3 pages that happens at index 2. A non-empty check is not needed: an
		// empty list gives -1 >= -1, so confirmText shows at once.
		if(this.pages == null) {
			return;
		}
		if(this.pageIndex >= this.pages.size() - 1) {
			this.nextButton.setText(confirmText);
		} else {
			this.nextButton.setText(getContext().getText(R.string.dialog_next));
		}
	}

	/**
	 * Binds click listeners for confirm and next buttons.
	 */
	private void bindListeners() {
		WaitingDialogClickListener clickListener = new WaitingDialogClickListener(this);
		this.confirmButton.setOnClickListener(clickListener);
		this.nextButton.setOnClickListener(clickListener);
	}

	/**
	 * Updates the title text and visibility.
	 *
	 * @param title message content
	 */
	public void setTitle(String title) {
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText(title);
	}

	/**
	 * Callback for confirm button click, can be overridden by subclasses.
	 */
	public void onConfirm() {
	}

	/**
	 * Dismisses the dialog on the UI thread or posts to the handler.
	 */
	@Override
	public void dismiss() {
		Message msg;
		// On the main thread the base dismiss runs directly. Other threads post code 2, so the
		// base call happens on the handler's looper.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			super.dismiss();
		} else {
			msg = this.handler.obtainMessage(2);
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * Shows the dialog on the UI thread or posts to the handler.
	 */
	@Override
	public void show() {
		Message msg;
		if(Looper.myLooper() == Looper.getMainLooper()) {
			// The handler's code 3 performs the same tag dismissal, so both paths close tagged
			// dialogs before showing this one.
			BaseDialog.dismissByTag("waiting_cancel_dlg");
			super.show();
		} else {
			msg = this.handler.obtainMessage(3);
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * Updates progress display for the dialog on the UI thread or posts to the handler.
	 *
	 * @param progress progress indicator value
	 */
	public void setProgress(int progress) {
		Message msg;
		if(Looper.myLooper() == Looper.getMainLooper()) {
			superSetProgress(progress);
		} else {
			msg = this.handler.obtainMessage(4);
			msg.arg1 = progress;
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * These act directly. The static helpers rely on them because the overrides above would run
	 * the looper check and tag dismissal again. The progress shows as a percentage in the hint.
	 */
	private void superSetProgress(int progress) {
		this.hintView.setVisibility(View.VISIBLE);
		this.hintView.setText(progress + "%");
	}

	private void superDismiss() {
		super.dismiss();
	}

	private void superShow() {
		super.show();
	}
}
