/*
 * Builds one row per User for a LinearLayoutForListView list. Each row shows the user's coverPath
 * as a round head image and the user's loginName as its text.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;

import java.util.List;

class ShareUserListAdapter extends ListAdapter<User> {
    public ShareUserListAdapter(Context context, List<User> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position) {
        // Each call inflates a fresh row; with a null parent, the root layout params from the XML
        // are not applied.
        View convertView = getInflater().inflate(R.layout.user_share_list_item, null);
        // The layout must declare item_user_head as a CircleNetworkImageView, or the casts below
        // throw ClassCastException.
        ImageView head = (ImageView) convertView.findViewById(R.id.item_user_head);
        TextView phone = (TextView) convertView.findViewById(R.id.items_user_phone);
        User user = getItem(position);
        ((CircleNetworkImageView) head).setDefaultImageResId(R.drawable.mine_header_ic_bg);
        ((CircleNetworkImageView) head).setImageUrl(user.coverPath);
        phone.setText(user.loginName);
        return convertView;
    }
}
