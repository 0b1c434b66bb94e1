/*
 * After the login check, opens the emoji text editor seeded with the activity's current comment
 * input and waits for its result.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.app.ui.helper.LoginCallback;

/**
 * descrip: Emoji 编辑操作
 *
 */
class EmojiEditAction extends LoginCallback{
    final OnroadTravelDetailActivity activity;
    final Bundle extras;
    final boolean openFace;

    EmojiEditAction(OnroadTravelDetailActivity context, boolean openFace, Bundle extras) {
        this.activity = context;
        this.openFace = openFace;
        this.extras = extras;
    }

    @Override
    public void onResult(boolean loginRst) {
        // The editor opens whatever loginRst says.
        Intent intent = new Intent(activity, EmojiconEditTextActivity.class);

        String spannable = activity.commentInput.getText().toString();
        intent.putExtra("extra_open_face", openFace);
        intent.putExtra("extra_spannable",
                spannable);
        intent.putExtra("extra_max_length", 110l);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extras are applied last, so any of their keys that match the ones above replace
        // those values.
        if (extras != null) {
                intent.putExtras(extras);
        }
        // Request code 1 is what the activity receives when the editor returns.
        activity.startActivityForResult(intent, 1);
    }
}
