package com.bririrex.app.ui.handlerview;

import android.widget.GridView;

/**
 * Scrolls the share grid to its last row once the popup is laid out.
 */
class ShareScrollRunnable implements Runnable {
    final ShareHandler handler;
    final GridView view;

    ShareScrollRunnable(ShareHandler handler, GridView view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getCount() > 0) {
            view.smoothScrollToPosition(view.getCount() - 1);
        }
    }
}
