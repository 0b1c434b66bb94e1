/*
 * Pages through images in one of two modes chosen by displayOption. In mode 2 each image has a 0/1
 * flag in selectedFlags, read from the intent, and the menu item toggles the current image's flag
 * with at most 9 set. In every other mode the same item removes the current image from imageUrls.
 * showPermissionDialog receives a position, records it and refreshes the title and menu icon.
 * Leaving through home or back returns either the flags or the remaining URLs as the result.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Image ViewPager
 */
public class ShareImagePagerActivity extends AbsImagePagerActivity {
	/**
	 * Zero-based index of the current image. Titles show it plus one, so index 0 of 5 images reads
	 * "1/5".
	 */
	protected int position = 0;
	/**
	 * One entry per image, where 1 means selected and 0 means not selected. It is only used when
	 * displayOption is 2.
	 */
	protected ArrayList<Integer> selectedFlags;
	/**
	 * Decides whether the select item is visible on the first image. It defaults to true when the
	 * extra is absent.
	 */
	protected boolean firstImageSelected = true;
	private MenuItem selectMenuItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(position + 1 + "/" + imageUrls.size());
		this.findViewById(R.id.tv_save_photo).setVisibility(View.GONE);
		// The same null-guarded load appears in showPermissionDialog, so whichever runs first
		// loads the flags and the other skips.
		if (this.displayOption == 2 && selectedFlags == null) {
			selectedFlags = this.getIntent().getExtras().getIntegerArrayList("imgs_selected_extr");
			firstImageSelected = this.getIntent().getExtras().getBoolean("first_img_select", true);
		}
	}

	@Override
	protected void showPermissionDialog(int position) {
		// super runs first, then the position and title are updated.
		super.showPermissionDialog(position);
		if (this.displayOption == 2 && selectedFlags == null) {
			selectedFlags = this.getIntent().getExtras().getIntegerArrayList("imgs_selected_extr");
			firstImageSelected = this.getIntent().getExtras().getBoolean("first_img_select", true);
		}
		this.position = position;
		setActionBarTitle(this.position + 1 + "/" + imageUrls.size());
		if (this.displayOption == 2 && selectMenuItem != null) {
			// The icon shows the stored flag of the page now displayed.
			selectMenuItem.setIcon(selectedFlags.get(position) == 0 ? R.drawable.choose_off_btn : R.drawable.choose_on_btn);
			// On the first image visibility follows firstImageSelected, and on every other image
			// the item is always shown.
			if (this.position == 0) {
				selectMenuItem.setVisible(firstImageSelected);
			} else {
				selectMenuItem.setVisible(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sharephoto_browser_activity, menu);

		// Kept so later pages can update the icon. It is null until the menu exists, which is why
		// showPermissionDialog checks for null.
		selectMenuItem = menu.findItem(R.id.menu_select);

		if (this.displayOption == 2) {
			selectMenuItem.setIcon(selectedFlags.get(position) == 0 ? R.drawable.choose_off_btn : R.drawable.choose_on_btn);
			if (this.position == 0) {
				selectMenuItem.setVisible(firstImageSelected);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishWithResult();
			break;
		case R.id.menu_select: {
			if (this.displayOption == 2) {
				// Only selecting is limited. Clearing a flag is never blocked.
				int oldSelectFlag = selectedFlags.get(position);
				if (oldSelectFlag == 0) {// 尝试选择
					int currentSelected = 0;

					// 总计被选中几个
					for (Integer selectFlag : selectedFlags) {
						if (selectFlag == 1) {
							currentSelected++;
						}
					}
					// With 9 images already selected, another selection shows a toast and the
					// break leaves the flag unchanged.
					if (currentSelected >= 9) {// 超出限制
						ToastUtils.show(MessageFormat.format(getString(R.string.select_img_count_out_of_limmit), 9));
						break;
					}
				}
				// Toggles the flag: 0 becomes 1 and 1 becomes 0.
				int newSelectFlag = oldSelectFlag == 1 ? 0 : 1;
				selectedFlags.set(position, newSelectFlag);
				// The icon is chosen from the old flag, so an image that was selected switches to
				// the off icon.
				selectMenuItem.setIcon(oldSelectFlag == 1 ? R.drawable.choose_off_btn : R.drawable.choose_on_btn);
			} else {
				// Outside selection mode the menu item removes the current image.
				cancelHideBars();
			}
		}

			break;
		default:
			break;
		}
		// super is reached for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed runs.
		finishWithResult();
		super.onBackPressed();
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		if (this.displayOption == 2) {
			// Mode 2 returns the selection flags. Otherwise it returns the URL list, minus any
			// images removed on this page.
			intent.putIntegerArrayListExtra("imgs_selected_extr", selectedFlags);
		} else {
			intent.putStringArrayListExtra("imgs_extr", imageUrls);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 移除当前图片，没有图片时返回
	 */
	private void cancelHideBars() {
		imageUrls.remove(position);
		// When the last image is removed, the page closes and returns the now empty URL list.
		if (imageUrls.size() > 0) {
			viewPager.getAdapter().notifyDataSetChanged();
			setActionBarTitle(position + 1 + "/" + imageUrls.size());
		} else {
			finishWithResult();
		}
	}

	@Override
	protected void loadImage(String uri, PhotoView phtotView) {
		// The bitmap is decoded against the screen's width and height, not the image's full size.
		phtotView.setBitmap(ImageUtils.decodeBitmap(uri, displayMetrics.widthPixels, displayMetrics.heightPixels, false));
	}
}
