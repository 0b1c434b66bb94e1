/*
 * Removes a joined user from the strip when run. userId is held as an Object and must be a Long,
 * or the cast in run fails.
 */
package com.bririrex.app.ui.activity;

class UserRemoveRunnable implements Runnable {
    final EventDetailActivity activity;
    final Object userId;

    UserRemoveRunnable(EventDetailActivity activity, Object userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        this.activity.joinUserAdapter.removeUserById(((Long) this.userId).longValue());
    }
}
