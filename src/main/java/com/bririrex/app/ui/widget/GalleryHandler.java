/*
 * Carries out a multi-page fling one page at a time. In message 1, arg1 holds the remaining signed
 * steps. Each handled message moves the pager one item, then reposts itself after the gallery's
 * fling delay with a count one closer to zero. Movement stops while the gallery is settling or
 * when the next index leaves the adapter's range.
 */
package com.bririrex.app.ui.widget;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class GalleryHandler extends WeakHandler<VGallery> {
    final VGallery gallery;
    GalleryHandler(VGallery gallery, VGallery resource) {
        super(resource);
        this.gallery = gallery;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: {
            if (!gallery.settling) {
                int current = gallery.pager.getCurrentItem();
                int num = gallery.pager.getAdapter().getCount();
                if (msg.arg1 > 0) {
                    ++current;
                } else {
                    --current;
                }
                // Example: current 3 of 5 items with arg1 2 moves to 4 and reposts with 1. The
                // next message computes 5, which is out of range, so the chain ends.
                if (current > -1 && current < num) {
                    gallery.pager.setCurrentItem(current, true);
                    Message nextMsg = gallery.handler.obtainMessage();
                    nextMsg.what = 1;
                    // remaining steps move one closer to zero
                    nextMsg.arg1 = msg.arg1 > 0 ? msg.arg1 - 1 : msg.arg1 + 1;
                    if (nextMsg.arg1 != 0) {
                        gallery.handler.sendMessageDelayed(nextMsg,
                                gallery.getFlingDelay(nextMsg.arg1));
                    }
                }
            }
            break;
        }
        default:
            break;
        }
    }
}
