/*
 * Opens the personal home page of the user bound to a tapped avatar row, passing that user as a
 * Parcelable extra.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

class AvatarClickListener implements View.OnClickListener{
    final OnroadFavUserAdapter adapter;

    AvatarClickListener(OnroadFavUserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in OnroadFavUserAdapter.getView. A row with no user does nothing.
        AvatarHolder holder = (AvatarHolder) v.getTag();
        if(holder.user != null){
            Intent intent_p = new Intent(adapter.activity, PersonalHomePageActivity.class);
            // The cast requires the User object to be Parcelable, or the click throws.
            intent_p.putExtra("show_user", (Parcelable) holder.user);
            // SINGLE_TOP reuses the page when it is already on top instead of stacking a copy.
            intent_p.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            adapter.activity.startActivity(intent_p);
        }
    }
}
