/*
 * Reads the Attention at the tapped position from the list view's own adapter. When it has a
 * nickname, starts a task that fetches that user and opens their home page.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

class FanItemClickListener implements AdapterView.OnItemClickListener{

	final UserFansActivity activity;

	FanItemClickListener(UserFansActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		ListView lView = activity.listView.getRefreshableView();
		Attention attention = (Attention) lView.getAdapter().getItem(position);
		if (attention != null && !StringUtils.isEmpty(attention.nickName)) {
			TaskExecutor.execute(new OpenUserHomeTask(this, attention));
		}
	}

}
