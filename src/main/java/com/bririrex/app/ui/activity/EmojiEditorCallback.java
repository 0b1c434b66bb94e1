/*
 * Once the login check calls back, opens EmojiconEditTextActivity for a result, carrying the
 * current comment draft so the user can keep editing it there.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.app.ui.helper.LoginCallback;

class EmojiEditorCallback extends LoginCallback {
    final OnroadDetailActivity2New activity;
    final boolean openFace;
    final Bundle extras;
    
    EmojiEditorCallback(OnroadDetailActivity2New activity, boolean openFace, Bundle extras) {
        this.activity = activity;
        this.openFace = openFace;
        this.extras = extras;
    }
    
    @Override
    public void onResult(boolean result) {
        Intent intent = new Intent(activity, EmojiconEditTextActivity.class);
        String spannable = activity.commentEdit.getText().toString();
        intent.putExtra("extra_open_face", openFace);
        intent.putExtra("extra_spannable", spannable);
        // The editor gets the draft text, whether to open the face panel, and a length limit of
        // 110 passed as a long; any caller extras are added last and replace extras with the same
        // keys.
        intent.putExtra("extra_max_length", 110L);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(extras != null)
            intent.putExtras(extras);
        // The editor's result comes back to the activity under request code 1.
        activity.startActivityForResult(intent, 1);
    }
}
