/*
 * Opens the profile of the user on a tapped leaderboard row. It finds the entry through the row
 * holder's stored position. Nothing happens for a row without a user, or when the row's loginName
 * equals the signed-in user's. The target activity depends on SdkConfig.isRoadEyes().
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Points;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;

class UserPointClickListener implements View.OnClickListener {
    final UserPointTopFragment fragment;

    UserPointClickListener(UserPointTopFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        UserPointViewHolder holder = (UserPointViewHolder)view.getTag();
        // The holder's position was set during the last bind, so it points to the entry this row
        // currently shows.
        User user = this.fragment.points.get(holder.position).user;
        if(user != null) {
            User currentUser = SdkManager.getInstance().userManager.getCurrentUser();
            // With nobody signed in, every user on the board opens a profile.
            if(currentUser == null || !user.loginName.equals(currentUser.loginName)) {
                Intent intent;
                if(SdkConfig.isRoadEyes()) {
                    intent = new Intent(this.fragment.getActivity(), UserInfoActivityRE.class);
                } else {
                    intent = new Intent(this.fragment.getActivity(), PersonalHomePageActivity.class);
                    // The non-RoadEyes page also gets the user under "show_user". Both targets get
                    // it under "extra_user" below.
                    intent.putExtra("show_user", (Parcelable)user);
                }

                // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity instead of stacking a new
                // one if it is already at the top of the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("extra_user", (Parcelable)user);
                this.fragment.getActivity().startActivity(intent);
            }
        }
    }
}
