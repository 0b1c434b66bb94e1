/*
 * Opens PersonalHomePageActivity for the user shown in a tapped avatar row. It reads the
 * UserViewHolder from the view's tag and passes the user as the Parcelable extra "show_user".
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

class UserItemClickListener implements View.OnClickListener {
    final TravelLikedUserAdapter adapter;

    UserItemClickListener(TravelLikedUserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        UserViewHolder holder = (UserViewHolder) v.getTag();
        // A row bound to a null user ignores the tap.
        if (holder.user != null) {
            Intent intent = new Intent(adapter.activity, PersonalHomePageActivity.class);
            intent.putExtra("show_user", (Parcelable) holder.user);
            // SINGLE_TOP stops a second home page from being stacked when one is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            adapter.activity.startActivity(intent);
        }
    }
}
