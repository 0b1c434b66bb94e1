/*
 * A click listener bound to an AbsPlayerActivity whose onClick does nothing, so taps on its views
 * have no effect.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class AbsPlayerNoOpClickListener implements View.OnClickListener {
    final AbsPlayerActivity activity;
    AbsPlayerNoOpClickListener(AbsPlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    }

}
