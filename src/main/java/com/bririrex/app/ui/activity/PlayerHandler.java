/*
 * Handles player messages for a player screen. Each known code updates the loading, status or
 * thumbnail views, reports an error, closes the screen or switches the player. Every message,
 * known or not, then also goes to onHandleMessage. Once the screen is marked finished, messages
 * are ignored entirely.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;

class PlayerHandler extends WeakHandler<AbsPlayerActivity> {
    final AbsPlayerActivity activity;

    PlayerHandler(AbsPlayerActivity activity, AbsPlayerActivity target) {
        super(target);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.finished) {
            return;
        }
        switch (msg.what) {
            case 266:
                activity.statusText.setText(R.string.waiting_video_stream);
                Bundle bundle;
                // The Bundle payload is optional; any other obj type reaches onPlayError as null.
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    bundle = (Bundle) msg.obj;
                } else {
                    bundle = null;
                }
                activity.onPlayError(-1, bundle);
                break;
            case 0:
                activity.loadingView.setVisibility(View.GONE);
                // Only a live player screen gets the extra layout request.
                if (getReference() != null && getReference() instanceof LivePlayerActivity) {
                    activity.player.requestLayout();
                }
                break;
            case 274:
                // Hides the loading view only when not buffering, so it stays shown while
                // buffering.
                if (!activity.buffering) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (activity.thumbnailView != null) {
                    activity.thumbnailView.setImageBitmap(null);
                    activity.thumbnailView.setVisibility(View.GONE);
                }
                break;
            case 9:
                activity.finish();
                break;
            case 4097:
                activity.switchToCustomPlayer();
                break;
            default:
                break;
        }
        activity.onHandleMessage(msg);
    }
}
