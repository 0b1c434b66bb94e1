/*
 * Toggles whether the current user has enshrined the activity's resource fragment. The background
 * step first checks that the fragment still exists. It then removes the record or adds a new
 * ResEnshrine, depending on enshrineByMe. On a 0 result the UI step adjusts the count, flips the
 * flag and swaps the icon; other results give an error toast.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

class EnshrineTask extends WeakAsyncTask<OnroadDetailActivity2New>{
	private Resfrag frag;

	public EnshrineTask(OnroadDetailActivity2New ref) {
		super(ref);
		// The fragment is captured at construction. doInBackground decides add or remove from this
		// snapshot, while onResult reads activity.resFrag.
		frag = ref.resFrag;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return toggleEnshrine(params);
	}

	protected Integer toggleEnshrine(Object... params) {
		Integer result = 0;
		
		if(!SdkManager.getInstance().userManager.paiyouqManager.resfragApi.isExist(frag.id)) { 
			// 检查未通过时结果为0
		} else {
			if(frag.enshrineByMe){
				result = SdkManager.getInstance().userManager.paiyouqManager.enshrine((ResEnshrine) null, false, frag.id);
			}else{
				ResEnshrine fav = new ResEnshrine();
				fav.fragId = frag.id;
				result = SdkManager.getInstance().userManager.paiyouqManager.enshrine(fav, true, frag.id);
			}
		}
		
		return result;
	}

	@Override
	protected void onResult(Object result) {
		OnroadDetailActivity2New activity = getTarget();
		if((Integer) result == 0){
			// The count changes before the flag flips, so it follows the old state. If
			// enshrineByMe was true with count 5, the count becomes 4 and the flag false.
			if(activity.resFrag.enshrineByMe){
				activity.resFrag.enshrineCount--;
			}else{
				activity.resFrag.enshrineCount++;
			}
			activity.resFrag.enshrineByMe = !activity.resFrag.enshrineByMe;
			activity.enshrineCountText.setText(String.valueOf(activity.resFrag.enshrineCount));
			// && binds tighter than ||. The selected icon shows when enshrined by me, or when the
			// fragment is local and isEnshrine() holds.
			if(activity.resFrag.enshrineByMe || activity.resFrag.isLocalResFrag() &&
					activity.resFrag.isEnshrine()) {
				activity.enshrineIcon.setImageResource(R.drawable.map_recoder_img_share_select);
			}else {
				activity.enshrineIcon.setImageResource(R.drawable.map_recoder_btn_share);
			}
		} else {
			ToastUtils.show(R.string.useraction_view_toastactionerror);
		}
	}
}
