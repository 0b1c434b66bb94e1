/*
 * Caches one users-list row's views and the User it shows. FavUserAdapter refills it on each bind,
 * and the follow tasks reach the row's data through it.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class FavUserViewHolder{
    public CircleNetworkImageView avatar;
    public EmojiconTextView       nickName;
    public EmojiconTextView       description;
    public ImageView              sexIcon;
    public ImageView              attentionIcon;
    public TextView               attentionText;
    public LinearLayout           attentionContainer;
    public View                   phoneContainer;
    public TextView               phoneText;
    public TextView               selfLabel;
    public View                   selfContainer;
    public ImageView              designationIcon;
    /**
     * Updated on every bind, so the follow and unfollow tasks change the user that is currently
     * displayed in this row.
     */
    public User                   user;
    
}
