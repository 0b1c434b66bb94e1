/*
 * Shows one feedback thread as a message list. It starts with a theme message built from the
 * stored feedback and adds the cached replies, then orders everything by reversing FeedbackMsg's
 * natural sort. The text box cannot be typed in directly: tapping it or the voice icon opens an
 * editor after a login check, and the editor's result comes back through onActivityResult with
 * request code 1. Sending, loading (pull down) and loading more (pull up) all pass through
 * LoginRedirect.checkLogin with a callback holding this activity. Replies are merged by id through
 * mergeMessages, which also updates the cached Feedback's msgList and msgCount.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.bz.feedback.service.FeedbackService;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.consts.SdkUrls;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 反馈详情页面
 */
public class FeedBackInteractActivity extends InternetNeedActivity implements
        View.OnClickListener, OnRefreshListener<ListView> {
    static String TAG = FeedBackInteractActivity.class.getSimpleName();

    PullToRefreshAndSwipeMenu listView;// 反馈交互信息列表
    FeedBackMsgAdapter adapter;// 反馈列表数据适配器

    List<FeedbackMsg> messages;
    FeedbackService feedbackManager;
    private AccountService userManager;
    private TextWatcher inputWatcher;

	User currentUser;
    private boolean isLoggedIn;

    long feedbackId;
    Feedback feedback;
    // 客户的头像
    Drawable avatar;
    // 客户的昵称
    String nickName;
	SimpleDateFormat dateFormat;

	private FeedbackMsg themeMsg;

	private ActionBar actionBar = null;

    EmojiconEditText inputEditText;
    boolean needRefresh = true;

    /**
     * Created in the field initializer, before onCreate runs, and bound to this activity.
     */
    View.OnLongClickListener messageLongClickListener = new FeedBackTextLongClickListener(this);

    // ----------------------------------------------------
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.content_feedback_interact);
		enableGesture(true);

		userManager = SdkManager.getInstance().userManager;
		feedbackManager = SdkManager.getInstance().feedbackManager;
		currentUser = userManager.getCurrentUser();

		messages = new ArrayList<FeedbackMsg>();


		if (userManager.isLogon()) {
			isLoggedIn = true;
		}

        if (currentUser != null) {
            nickName = currentUser.nickName;

            if(!StringUtils.isEmpty(currentUser.localCoverPath)
					&& new File(currentUser.localCoverPath).exists()){
                avatar = Drawable.createFromPath(currentUser.localCoverPath);
            }
        }
        // The pattern joins SdkUrls' date and time formats with a space, and formats in the
        // default locale and the device's time zone.
        dateFormat = new SimpleDateFormat(SdkUrls.getDateFormat() + " " + SdkUrls.getTimeFormat(), Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
		// The order matters: this sets listView and adapter, initInput sets inputEditText, and
		// loadMessages uses all three.
		initViews();
        initInput();
        loadMessages();
    }

    private void initViews() {
		listView = (PullToRefreshAndSwipeMenu) findViewById(R.id.feedback_container);

		actionBar = this.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.title_feedback));
        actionBar.setDisplayHomeAsUpEnabled(true);

		userManager = SdkManager.getInstance().userManager;
		adapter = new FeedBackMsgAdapter(this);
		listView.setAdapter(adapter);

		//下拉刷新数据，上拉加载更多
		listView.setMode(PullMode.BOTH);
		// 设置刷新监听器
		listView.setOnRefreshListener(this);

		adapter.notifyDataSetChanged();

        // Any refreshing state is cleared straight after setup.
        listView.onRefreshComplete();
    }

    private void loadMessages() {
		// If both ids are present, "extra_feedback_pushmsg_id" wins because it is read second.
		// With neither, feedbackId stays 0. The field feedback comes from the service and supplies
		// the replies. The local feedback, read from feedbackDao, supplies only the theme text and
		// date.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("extra_feedback_theme_id")) {
				feedbackId = bundle.getLong("extra_feedback_theme_id");
			}
			if (bundle.containsKey("extra_feedback_pushmsg_id")) {
				feedbackId = bundle.getLong("extra_feedback_pushmsg_id");
			}
			feedback = feedbackManager.getFeedback(feedbackId);
		}
		Feedback feedback = feedbackManager.feedbackDao.queryById(feedbackId);
		themeMsg = new FeedbackMsg();
		themeMsg.user = currentUser;
		if (feedback != null) {
			themeMsg.msg = feedback.feedbackDes;
			themeMsg.commitDate = feedback.feedbackDate.getTime();
		}
		themeMsg.isNew = false;
		themeMsg.feedbackId = feedbackId;
		// The theme message is always added, so messages holds at least one entry.
		messages.add(themeMsg);
		if (this.feedback != null) {
			messages.addAll(this.feedback.msgList);
		}
		// A size of exactly 1 means only the theme message exists and no cached replies were
		// found, so a first load is started.
		if (messages.size() == 1) {
			dispatchNetworkState(false);
		}
		Logger.debug(TAG, "feedbackId=" + feedbackId + ",fbIntractsList count="
				+ messages.size());
		//倒序排列
		Collections.sort(messages);
		// Reversing after the sort gives the opposite of FeedbackMsg's compareTo order.
		Collections.reverse(messages);
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
    }

    private void initInput() {
        ImageView addVoice = (ImageView)findViewById(R.id.ivSetVoiceImg);
        addVoice.setOnClickListener(this);

        Button send = (Button)findViewById(R.id.publish_btn);
        inputEditText = (EmojiconEditText)findViewById(R.id.input);
        // 禁止编辑输入框
        inputEditText.clearFocus();
        inputEditText.setFocusable(false);
        inputEditText.setFocusableInTouchMode(false);
        inputEditText.setOnKeyListener(null);

        // Lets text longer than the box scroll inside it even though it cannot be edited.
        inputEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
        inputEditText
            .setHint(R.string.feedback_input_hint);
        // InputTextWatcher gets the send button. The watcher is kept in a field so onDestroy can
        // detach it.
        inputWatcher = new InputTextWatcher(this, send);
        inputEditText.addTextChangedListener(inputWatcher);
        inputEditText.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void openEditor(boolean usingVoice, Bundle data) {
        // The usingVoice flag and data bundle are passed on to FeedBackEditCallback, which runs
        // after the login check.
        LoginRedirect.checkLogin(this, new FeedBackEditCallback(this, usingVoice, data));
    }

    @Override
    protected boolean requiresDevice() {
	    return false;
    }

	void markRead(FeedbackMsg message) {
		// isNew is cleared in memory at once, and FeedBackMsgMarkTask runs through TaskExecutor
		// off the UI thread.
		message.isNew = false;
		TaskExecutor.execute(new FeedBackMsgMarkTask(this, message));
	}

    @Override
    protected void onNetStateChanged(boolean isConnected) {

    }

    @Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull down asks for a normal load (false), and a pull up below asks for more (true).
		dispatchNetworkState(false);
    }

    @Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dispatchNetworkState(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
	        listView.setRefreshing();
        }
    }

	private void dispatchNetworkState(boolean isLoadMore) {
		// The same login gate as sending. When checkLogin returns false, FeedBackInteractRefresher
		// runs on the UI thread.
		if (!LoginRedirect.checkLogin(this, new FeedBackLoadMoreCallback(this, isLoadMore))) {
			runOnUiThread(new FeedBackInteractRefresher(this));
		}
	}

	/**
	 * Items whose id already appears in messages are skipped. Each new one goes in at index 1, but
	 * the sort at the end decides its final place. Example: messages {0,10} and items {10,11}
	 * gives only 11 added, also appended to feedback.msgList. msgCount rises by one per new
	 * message only when answered is true.
	 */
	void mergeMessages(List<FeedbackMsg> items, boolean answered) {
		for (FeedbackMsg message : items) {
			boolean existed = false;
			for (FeedbackMsg tmpMsg : messages) {
				if (message.id == tmpMsg.id) {
					existed = true;
				}
			}
			if (!existed) {
				if (messages.size() > 0) {
					messages.add(1, message);
				} else {
					messages.add(message);
				}
				if (feedback != null) {
					feedback.msgList.add(message);
					if (answered) {
						feedback.msgCount += 1;
					}
					Collections.sort(feedback.msgList);
				}
			}
		}
		Collections.sort(messages);
		//倒序排列
		Collections.reverse(messages);
	}

	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.ivSetVoiceImg: {
			    openEditor(true, null);
			    break;
		    }
		    case R.id.input: {
			    openEditor(false, null);
			    break;
		    }
		    case R.id.publish_btn: {
				// Empty text is ignored here. Whitespace is not stripped on this path.
				String messageString = inputEditText.getText().toString();
				if (messageString.length() > 0) {
					FeedbackMsg message = new FeedbackMsg();
					message.commitDate = System.currentTimeMillis();
					message.user = currentUser;
					message.feedbackId = feedbackId;
					message.msg = messageString;
					sendMessage(message);
				}
			    break;
		    }
	    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is handled. Not submitted: the removeWhitespace result is put
        // back in the box. Submitted with a blank result: a toast is shown. Otherwise the
        // unstripped contentString is sent. Example: "  " submitted gives the toast, and nothing
        // is sent.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1: {
                    boolean submit = data.getBooleanExtra("extra_submit", false);
                    String contentString = data.getStringExtra("extra_spannable");
		            Logger.debug(TAG, "before resvered:" + contentString);
                    if (!submit) {
                        inputEditText.setString(StringUtils.removeWhitespace(contentString));
                    } else if (submit && StringUtils.isEmpty(StringUtils.removeWhitespace(contentString))) {
			            ToastUtils.show(R.string.feedback_input_empty);
		            } else if (submit && !StringUtils.isEmpty(contentString)) {
                        FeedbackMsg message = new FeedbackMsg();
                        message.commitDate = System.currentTimeMillis();
                        message.user = currentUser;
                        message.feedbackId = feedbackId;
                        message.msg = contentString;
                        sendMessage(message);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    private void sendMessage(FeedbackMsg message) {
		// Clears the connect callback before the login-gated send, as the list page does before
		// opening its editor.
		DeviceConnector.setConnectCallback((LevelHolder) null);

		LoginRedirect.checkLogin(this, new FeedBackSendCallback(this, message));
    }

    /**
     * 复制某一条消息到剪切板
     *
     * @param message 消息内容
     */
    void copyToClipboard(String message) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Null or empty text does nothing, with no toast. The clip is labelled with TAG.
        if (!TextUtils.isEmpty(message)) {
	        ToastUtils.show(R.string.message_copy);
            ClipData clipData = ClipData.newPlainText(TAG, message);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messages.clear();
        // Both are checked for null before removing the watcher, so the text view does not keep a
        // reference to this activity's watcher after destruction.
        if (inputEditText != null && inputWatcher != null) {
            inputEditText.removeTextChangedListener(inputWatcher);
        }
	}
}
