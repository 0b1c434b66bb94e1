/*
 * Any row tap opens the push message activity the same way as the view button, whatever the
 * position or id.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class PushMsgItemClickListener implements AdapterView.OnItemClickListener {
  final PushMsgDialog dialog;

  PushMsgItemClickListener(PushMsgDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    dialog.openPushMsgActivity();
  }
}
