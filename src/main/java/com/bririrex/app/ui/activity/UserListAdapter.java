/*
 * Row adapter for the user list: each row shows a user's avatar and login name.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;

import java.util.List;

class UserListAdapter extends ListAdapter<User> {

    public UserListAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    public View getView(int position) {
        // A new row is inflated on every call, since getView receives only a position and no view
        // to recycle.
        View rootView = getInflater().inflate(R.layout.listitem_emerg_user, null);
        CircleNetworkImageView userIcon = (CircleNetworkImageView) rootView.findViewById(R.id.user_icon);
        TextView nickNameView = (TextView) rootView.findViewById(R.id.user_name);
        User item = getItem(position);
        // The default avatar is set before the URL, so it shows while the image loads or when no
        // image arrives.
        userIcon.setDefaultImageResId(R.drawable.icon_head);
        userIcon.setImageUrl(item.coverPath);
        nickNameView.setText(item.loginName);
        return rootView;
    }

}
