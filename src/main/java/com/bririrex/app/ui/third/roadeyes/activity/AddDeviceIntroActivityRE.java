/*
 * Shows a fixed sequence of add-device step images, paged with previous and next controls that sit
 * in a custom action bar. Clicks go through onClick to showPreviousPage or showNextPage. Both move
 * the shared currentPage index and then call updatePageIndicator, which calls updateImage, so each
 * page change refreshes the marker and the picture together. On the last page the next control is
 * hidden and the skip button appears; skip opens DeviceSearchActivity and finishes this screen.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.DeviceSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 添加设备的引导页面，逐页展示操作步骤图片
 * </p>
 */
public class AddDeviceIntroActivityRE extends AbsActionbarActivity implements
											  View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadeyes_device_search_info);
		initViews();
	}

	// 初始化视图、步骤图片和自定义标题栏
	private void initViews() {
		skipButton = (Button) findViewById(R.id.skip_btn);
		imageView = (ImageView) findViewById(R.id.picture_image);
		pageIndicator = (LinearLayout) findViewById(R.id.picture_indicator);
		// imageCount only sets the list's initial capacity. Page bounds elsewhere come from
		// imageResIds.size(), which is four after these adds.
		imageResIds = new ArrayList<>(imageCount);
		imageResIds.add(R.drawable.device_search_step_01);
		imageResIds.add(R.drawable.device_search_step_02);
		imageResIds.add(R.drawable.device_search_step_03);
		imageResIds.add(R.drawable.device_search_step_04);
		imageView.setImageResource(imageResIds.get(currentPage));
		skipButton.setVisibility(View.GONE);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		customView = getLayoutInflater().inflate(
				R.layout.roadeyes_device_search_info_action_bar_buttons, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(customView, params);
		// The custom view sits in the support Toolbar, whose default padding and content insets
		// would otherwise leave gaps around a MATCH_PARENT view.
		ViewParent parent = customView.getParent();
		if(parent instanceof Toolbar) {
			Toolbar toolbar = (Toolbar) parent;
			toolbar.setPadding(0, 0, 0, 0);
			toolbar.setContentInsetsAbsolute(0, 0);
		}

		// These controls live in the inflated action bar view, so they are looked up on customView
		// rather than in the activity layout.
		prevButton = (LinearLayout) customView.findViewById(R.id.prev_btn);
		nextButton = (LinearLayout) customView.findViewById(R.id.next_btn);


		skipButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.prev_btn:
				showPreviousPage();
				break;
			case R.id.next_btn:
				showNextPage();
				break;
			case R.id.skip_btn:
				Intent intent = new Intent(this, DeviceSearchActivity.class);
				intent.putExtra("isjumpHome", false);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	// 上一页，已在第一页时关闭页面
	private void showPreviousPage() {
		// The index is decremented first, so pressing previous on page 0 yields -1 and finishes
		// the activity. Going back from the last page restores next and hides skip.
		currentPage--;
		if (currentPage < 0) {
			finish();
		} else {
			skipButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			updatePageIndicator();
		}
	}

	// 下一页，到最后一页时显示跳过按钮并隐藏下一页按钮
	private void showNextPage() {
		currentPage++;
		// Reaching the last index, size() - 1 = 3, swaps next for skip. The assignment also clamps
		// currentPage to that index.
		if (currentPage >= imageResIds.size() - 1) {
			skipButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			currentPage = imageResIds.size() - 1;
		}
		updatePageIndicator();
	}

	private void updatePageIndicator() {
		// Only the indicator child whose index equals currentPage stays visible, so one marker
		// shows the current page.
		int indicatorCount = pageIndicator.getChildCount();
		for (int i = 0; i < indicatorCount; i++) {
			View view = pageIndicator.getChildAt(i);
			if (i == currentPage) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
		updateImage();
	}

	private void updateImage() {
		// Pages 0 and 1 align the image to the top and page 2 to the bottom. Page 3 centres it
		// with 60-pixel padding. The other cases reset padding to zero so it does not linger after
		// leaving page 3.
		switch (currentPage) {
			case 0:
				imageView.setScaleType(ImageView.ScaleType.FIT_START);
				imageView.setPadding(0, 0, 0, 0);
				break;
			case 1:
				imageView.setScaleType(ImageView.ScaleType.FIT_START);
				imageView.setPadding(0, 0, 0, 0);
				break;
			case 2:
				imageView.setScaleType(ImageView.ScaleType.FIT_END);
				imageView.setPadding(0, 0, 0, 0);
				break;
			case 3:
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setPadding(60, 60, 60, 60);
				break;
			default:
				break;
		}
		imageView.setImageResource(imageResIds.get(currentPage));
	}

	private ImageView imageView;
	private Button skipButton;
	private LinearLayout nextButton;
	private LinearLayout prevButton;
	private LinearLayout pageIndicator;
	private List<Integer> imageResIds;
	private int currentPage;
	private int imageCount = 4;
	private ActionBar actionBar;
	private View customView;
}
