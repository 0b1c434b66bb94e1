/*
 * WeakHandler tied to the image pager activity, which also keeps the first constructor argument in
 * its own field. handleMessage has an empty body, so every message is dropped.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class ImagePagerHandler extends WeakHandler<AbsImagePagerActivity> {

    final AbsImagePagerActivity activity;
    
    ImagePagerHandler(AbsImagePagerActivity activity, AbsImagePagerActivity target) {
        super(target);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
