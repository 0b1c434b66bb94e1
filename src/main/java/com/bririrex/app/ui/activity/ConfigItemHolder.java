/*
 * Bare holder for one row's views: one network image view, one image view and eight text views,
 * with no methods, filled and read by code elsewhere.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;

class ConfigItemHolder {
    VNetworkImageView avatarView;
    TextView          titleText;
    TextView          subtitleText;
    TextView          detailText;
    ImageView         iconView;

    TextView          statusText;
    TextView          sizeText;
    TextView          dateText;
    TextView          countText;
    TextView          actionText;
}
