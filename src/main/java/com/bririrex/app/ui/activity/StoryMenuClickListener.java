/*
 * Handles the story menu by item index: 0 shares the story, 1 opens the report screen, 2 deletes
 * it, and other values do nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.bririrex.app.ui.helper.LoginRedirect;

/**
 * 故事菜单点击监听器
 */
class StoryMenuClickListener implements DialogInterface.OnClickListener {
	final OnroadDetailActivity2New activity;

	StoryMenuClickListener(OnroadDetailActivity2New activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.shareResfrag(activity.resFrag);
			break;
		case 1:
			// The report screen gets the story id under "key_story_id"; if checkLogin fails,
			// nothing opens from here.
			if (activity.checkLogin()) {
				Intent intent = new Intent(activity, OnRoadReportActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("key_story_id", activity.resFrag.id);				
				activity.startActivity(intent);
			}
			break;
		case 2:
			// 模式 2 和 5 不需要登录检查
			if (activity.mode != 2 && activity.mode != 5) {
				// Here the delete waits for LoginRedirect, whose StoryActionCallback then calls
				// deleteResfrag; the else branch calls it at once.
				LoginRedirect.checkLogin(activity, new StoryActionCallback(this));				
			} else {
				activity.deleteResfrag(activity.resFrag);
			}
			break;
		default:
			break;
		}

	}
}
