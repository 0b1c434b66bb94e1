package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

/**
 * Shared rule for all rows: only the attention container reacts, and it passes its own view, whose
 * tag holds the row's holder.
 */
class FavUserActionListener implements View.OnClickListener{
    final FavDetailUserActivity activity;
    
    FavUserActionListener(FavDetailUserActivity ac) {
        activity = ac;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.attention_container:
            activity.confirmDelete(v);
            break;
        default:
            break;
        }
    }

}
