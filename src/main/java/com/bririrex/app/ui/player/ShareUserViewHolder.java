/*
 * Caches one share-user row's avatar and name views for reuse.
 */
package com.bririrex.app.ui.player;

import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;

class ShareUserViewHolder {
    CircleNetworkImageView avatar;
    TextView nameText;
}
