/*
 * Login callback that opens EmojiconEditTextActivity for writing a comment, with the result
 * expected under request code 1.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.app.ui.helper.LoginCallback;

class EventCommentEditOpener extends LoginCallback {
    final EventDetailActivity activity;
    final boolean openFace;
    final Bundle extras;

    EventCommentEditOpener(EventDetailActivity activity, boolean openFace, Bundle extras) {
        this.activity = activity;
        this.openFace = openFace;
        this.extras = extras;
    }

    @Override
    public void onResult(boolean success) {
        Intent intent = new Intent(this.activity, EmojiconEditTextActivity.class);
        intent.putExtra("extra_open_face", this.openFace);
        intent.putExtra("extra_spannable", "");
        // The length limit is stored as a long, so the receiver has to read it with a long getter.
        intent.putExtra("extra_max_length", 110L);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Caller extras are merged last, so any of the three keys above found in them replace
        // these defaults.
        if (this.extras != null) {
            intent.putExtras(this.extras);
        }
        this.activity.startActivityForResult(intent, 1);
    }
}
