/*
 * Opens the emoji editor for a reply once the login check reports back, seeding it with the
 * current draft, the face-panel flag, a max length of 110 and the hint text.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 打开私信回复编辑界面
 */
class FeedBackEditCallback extends LoginCallback {
	final FeedBackInteractActivity activity;
	final Bundle extras;
	final boolean openFace;

	FeedBackEditCallback(FeedBackInteractActivity feedBackinteractActivity, boolean flag, Bundle bundle) {
		activity = feedBackinteractActivity;
		openFace = flag;
		extras = bundle;
	}

	/**
	 * The login result is ignored; the editor opens either way.
	 */
	@Override
	public void onResult(boolean result) {
		Intent msgEditIntent = new Intent(activity, EmojiconEditTextActivity.class);
		String editContent = activity.inputEditText.getText().toString();
		msgEditIntent.putExtra("extra_open_face", openFace);
		msgEditIntent.putExtra("extra_spannable", editContent);
		msgEditIntent.putExtra("extra_max_length", 110L);
		msgEditIntent.putExtra("extra_hit", activity.getString(R.string.feedback_hit));
		msgEditIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Caller extras go in last, so any key they share with the extras above wins.
		if (extras != null) {
			msgEditIntent.putExtras(extras);
		}
		// Request code 1 lets the activity match the editor's returned result to this launch.
		activity.startActivityForResult(msgEditIntent, 1);
	}
}
