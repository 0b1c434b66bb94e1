/*
 * Callback given to the parking mode dialog. When invoked, it inverts the parking switch's checked
 * state, ignores the result and returns null.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.callback.ResultCallback;

class RevertCheckCallback implements ResultCallback {
    final AdvancedClickListener outer;

    RevertCheckCallback(AdvancedClickListener outer) {
        this.outer = outer;
    }

    @Override
    public Object onResult(Object result) {
        this.outer.fragment.parkingSwitch.setChecked(!this.outer.fragment.parkingSwitch.isChecked());
        return null;
    }
}
