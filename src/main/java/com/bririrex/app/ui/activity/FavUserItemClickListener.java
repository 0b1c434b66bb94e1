/*
 * Opens PersonalHomePageActivity for the tapped user in the followed-users list, passing the User
 * as a Parcelable extra named "show_user".
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class FavUserItemClickListener implements AdapterView.OnItemClickListener {

    final FavDetailUserActivity activity;

    FavUserItemClickListener(FavDetailUserActivity ac) {
        activity = ac;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = activity.pullRefreshList.getRefreshableView();
        // The item comes from the adapter attached to the inner ListView, looked up with the
        // position the click delivers.
        User user = (User) listView.getAdapter().getItem(position);
        if (user != null) {
            Intent it = new Intent(activity, PersonalHomePageActivity.class);
            it.putExtra("show_user", (Parcelable) user);
            // With SINGLE_TOP the home page is not started again when an instance is already on
            // top of the task.
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(it);
        }

    }

}
