/*
 * Opens PersonalHomePageActivity for the user held by the tapped row's JoinUserViewHolder, passing
 * that user as the show_user Parcelable extra. A row with no user does nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

class JoinUserClickListener implements View.OnClickListener {
    final JoinUserAdapter adapter;

    JoinUserClickListener(JoinUserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        JoinUserViewHolder holder = (JoinUserViewHolder) v.getTag();
        if (holder.user != null) {
            Intent intent = new Intent(this.adapter.activity, PersonalHomePageActivity.class);
            intent.putExtra("show_user", (Parcelable) holder.user);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.adapter.activity.startActivity(intent);
        }
    }
}
