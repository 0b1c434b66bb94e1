/*
 * Holds a push-message row's thumbnail, address, label and time views so getView can skip repeated
 * findViewById calls.
 */
package com.bririrex.app.ui.widget.dialog;

import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;

class PushMsgViewHolder {
  VNetworkImageView thumb;
  TextView addressView;
  TextView labelView;
  TextView timeView;
}
