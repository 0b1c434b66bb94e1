package com.bririrex.app.ui.widget.dialog;

import android.view.View;

/**
 * Each tap of the check row flips checked and applies it to the icon and the tip setting.
 */
class WaitingCheckClickListener implements View.OnClickListener {
  final LiveTipDialog dialog;

  WaitingCheckClickListener(LiveTipDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.checked = !dialog.checked;
    dialog.setChecked(dialog.checked);
  }
}
