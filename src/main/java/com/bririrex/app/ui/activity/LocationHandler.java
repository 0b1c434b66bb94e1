/*
 * Weak-reference handler bound to the location screen that also keeps a plain field reference to
 * it in activity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.handler.WeakHandler;

class LocationHandler extends WeakHandler<LocationChooseActivity> {
    final LocationChooseActivity activity;

    LocationHandler(LocationChooseActivity activity, LocationChooseActivity target) {
        super(target);
        this.activity = activity;
    }
}
