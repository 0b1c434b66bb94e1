/*
 * Forwards clicks from a fan row's action layout to UserFansActivity.onAttentionClick and ignores
 * clicks from every other view id.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class FanAttentionClickListener implements android.view.View.OnClickListener
{
	final UserFansActivity activity;
	
	FanAttentionClickListener(UserFansActivity fanshomepageactivity)
	{
		activity = fanshomepageactivity;
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			default:
				break;
			
			case R.id.fan_action_layout:
				activity.onAttentionClick(view);
				break;
		}
	}
}
