/*
 * Message handler tied to the image pager activity through WeakHandler; handleMessage has an empty
 * body, so every message is dropped.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class ImagePagerHandler2 extends WeakHandler<ImagePagerActivity> {
    final ImagePagerActivity activity;

    ImagePagerHandler2(ImagePagerActivity activity, ImagePagerActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
    }
}
