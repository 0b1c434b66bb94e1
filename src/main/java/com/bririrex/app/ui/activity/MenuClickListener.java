package com.bririrex.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.bririrex.app.ui.helper.LoginRedirect;

/**
 * 第三个点监听器
 */
class MenuClickListener implements DialogInterface.OnClickListener {
	final OnroadTravelDetailActivity activity;

	MenuClickListener (OnroadTravelDetailActivity context) {
		activity = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the item index: 0 share, 1 report, 2 delete; other values do nothing.
		switch(which) {
        //分享
        case 0:
            activity.onShareClicked(activity.getWindow().getDecorView());
            break;
		//举报
		case 1:
		{
			Intent intent = new Intent(activity, OnRoadReportActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("key_story_id", activity.resFrag.id);
			activity.startActivity(intent);
			break;
		}
		//收藏
		case 2:
			// Modes 2 and 5 delete at once; any other mode goes through a login check first.
			if(activity.viewMode == 2 || activity.viewMode == 5) {
	            activity.showConfirmDialog();
			}
			else {
		        LoginRedirect.checkLogin(activity, new PermissionCallback(this));
			}
			break;
		}
	}
}
