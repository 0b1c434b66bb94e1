/*
 * WeakHandler bound to the select pager activity; its handleMessage has an empty body, so any
 * message sent to it is dropped.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class ImagePagerSelectHandler extends WeakHandler<ImagePagerSelectActivity> {
    final ImagePagerSelectActivity activity;

    ImagePagerSelectHandler(ImagePagerSelectActivity activity, ImagePagerSelectActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
    }
}
