/*
 * Shows one push message in a header placed above a pull-to-refresh list: its time, theme, content
 * and, only when it has a link, a link row. The message and a jump-to-main flag come from the
 * starting intent's extras. onCreate reads them before initViews looks up the header views and
 * bindContent fills them, and that order is required. Tapping the link either starts a background
 * query for story-type messages or opens WebActivity on the link URL, and finish can return to
 * MainActivity when the flag was set.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

public class PushMsgDetailActivity extends InternetNeedActivity implements OnClickListener, OnRefreshListener2<ListView> {
	View loadingView;
	private PullToRefreshListView pullRefreshList;
	private DetailContentAdapter detailAdapter;

	// 文章头布局
	private ViewGroup headerView;

	private TextView authorView;

	private TextView timeView;

	private EmojiconTextView summaryView;

	VPushMsg pushMsg;

	private EmojiconTextView themeView;

	private EmojiconTextView contentView;

	private boolean jumpToMain = false;

	private CircleNetworkImageView coverImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg_detail);

		getSupportActionBar().setTitle(R.string.push_message_detail);
		// getExtras() returns null when the intent has no extras, so the caller must supply the
		// message under "extra_vPushMsg"; the flag defaults to false when absent.
		pushMsg = (VPushMsg) getIntent().getExtras().getSerializable("extra_vPushMsg");
		jumpToMain = getIntent().getExtras().getBoolean("extra_jumpInto_main", false);

		initViews();
		bindContent();
	}

	@Override
	protected void onNetStateChanged(boolean isAvailable) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isContinue = false;
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			isContinue = true;
			break;
		default:
			isContinue = super.onOptionsItemSelected(item);
			break;
		}
		return isContinue;
	}

	@Override
	public void finish() {
		// With the flag set, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP before this
		// activity closes, so an existing MainActivity in the task is brought forward with the
		// activities above it removed. The home button reaches this path too.
		if (jumpToMain) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
		super.finish();
	}

	private void bindContent() {
		setupLink();
		showTime(pushMsg);
		showMessage(pushMsg);
	}



	private void showTime(final VPushMsg song) {
		timeView.setText(TimeUtils.formatTime(this.getBaseContext(), pushMsg.msgCreatTime));
	}
	
	private void showMessage(final VPushMsg pushMsg) {
		themeView.setString(pushMsg.msgTheme);
		contentView.setString(pushMsg.msgContent);
	}


	private void initViews() {
		loadingView = findViewById(R.id.loadingView);
		loadingView.setVisibility(View.GONE);

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.content_view);
		detailAdapter = new DetailContentAdapter();
		pullRefreshList.setAdapter(detailAdapter);
		// The header is inflated with no parent and added to the inner ListView, so the detail
		// views below are looked up in headerView rather than in the activity layout.
		headerView = (ViewGroup) View.inflate(this, R.layout.push_detail_header, null);
		pullRefreshList.getRefreshableView().addHeaderView(headerView);
		pullRefreshList.setMode(PullMode.PULL_FROM_END);
		pullRefreshList.setOnRefreshListener(this);

		authorView = (TextView) headerView.findViewById(R.id.author);
		coverImage = (CircleNetworkImageView) headerView.findViewById(R.id.coverImage);
		coverImage.setDefaultImageResId(R.drawable.icon_photo_not);
		timeView = (TextView) headerView.findViewById(R.id.detail_time);
		
		summaryView = (EmojiconTextView) headerView.findViewById(R.id.summary);
		themeView = (EmojiconTextView) headerView.findViewById(R.id.pushMsgTheme);
		contentView = (EmojiconTextView) headerView.findViewById(R.id.content);


		View footerView = findViewById(R.id.pushMsgCommentLayout);
		footerView.setVisibility(View.GONE);
	}

	private void setupLink() {
		View goLink = headerView.findViewById(R.id.link);
		TextView linkLabel = (TextView) headerView.findViewById(R.id.link_label);
		// nullToEmpty turns a null link into an empty one, so a null link and an empty link both
		// hide the row. The click listener is attached only when a link exists, and that is the
		// only way onClick's R.id.link case can run.
		if (!StringUtils.isEmpty(StringUtils.nullToEmpty(pushMsg.msgLink))) {
			goLink.setVisibility(View.VISIBLE);
			linkLabel.setVisibility(View.VISIBLE);
			goLink.setOnClickListener(this);
		} else {
			goLink.setVisibility(View.GONE);
			linkLabel.setVisibility(View.GONE);
		}
	}

	// *******************************************************************************
	// Overrides, methods
	// *******************************************************************************

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link:
			// 链接去看一看
			loadingView.setVisibility(View.VISIBLE);
			DeviceConnector.setConnectCallback((LevelHolder) null);
			// On the story path the loading view shown above stays visible while PushFragQueryTask
			// runs; on the web path it is hidden right after WebActivity is started, which gets an
			// empty title.
			if (pushMsg.isStoryType()) {
				TaskExecutor.execute(new PushFragQueryTask(this));
			} else {
				Intent intent = new Intent(this, WebActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("web_url", pushMsg.msgLink);
				intent.putExtra("title", "");
				startActivity(intent);
				loadingView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
