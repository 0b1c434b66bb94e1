/*
 * Toggles the current user's like on the activity's resource fragment. The background step calls
 * fav with a new ResFav to add the like, or with null to remove it. The choice comes from favByMe
 * as captured at construction. On a 0 result the UI step adjusts favCount, flips the flag, swaps
 * both like icons and adds or removes the current user in the activity's favUsers.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.task.WeakAsyncTask;

class FavTask extends WeakAsyncTask<OnroadDetailActivity2New>{
	
	private Resfrag frag;

	public FavTask(OnroadDetailActivity2New ref) {
		super(ref);
		frag = ref.resFrag;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return toggleFav(params);
	}

	protected Integer toggleFav(Object... params) {
		Integer result = 0;
		if(frag.favByMe){
			result = SdkManager.getInstance().userManager.paiyouqManager.fav((ResFav) null, false, frag.id);
		}else{
			ResFav fav = new ResFav();
			fav.fragId = frag.id;
			result = SdkManager.getInstance().userManager.paiyouqManager.fav(fav, true, frag.id);
		}
		return result;
	}

	@Override
	protected void onResult(Object result) {
		OnroadDetailActivity2New activity = getTarget();
		// A non-zero result leaves the UI unchanged and shows no message.
		if((Integer) result == 0){
			// Uses the old flag. For example, a liked fragment with 3 likes drops to 2, then
			// favByMe becomes false.
			if(activity.resFrag.favByMe){
				activity.resFrag.favCount--;			
			}else{
				activity.resFrag.favCount++;				
			}
			activity.resFrag.favByMe = !activity.resFrag.favByMe;
			activity.favCountText.setText(String.valueOf(activity.resFrag.favCount));
			if(activity.resFrag.favByMe) {
				activity.favIcon.setImageResource(R.drawable.map_recoder_img_like_select);
			    activity.favBarIcon.setImageResource(R.drawable.map_recoder_img_like_select);
				// Keeps the avatar strip in step with the new state by adding or removing the
				// signed-in user.
				activity.addFavUser(activity.favUsers, SdkManager.getInstance().userManager.getCurrentUser());
			}else {
				activity.favIcon.setImageResource(R.drawable.map_recoder_img_like);
			    activity.favBarIcon.setImageResource(R.drawable.map_recoder_img_like);
				activity.removeFavUser(activity.favUsers, SdkManager.getInstance().userManager.getCurrentUser());
			}
		}
	}
}
