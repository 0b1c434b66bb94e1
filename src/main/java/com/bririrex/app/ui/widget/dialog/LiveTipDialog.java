/*
 * A tip dialog with confirm and cancel buttons and a "don't show again" check item, registered
 * under the tag "waiting_cancel_dlg". checkMode picks which live-manager setting the check item
 * controls: true for the refresh tip, false for the offline tip, in which case the check item is
 * hidden. setChecked swaps the icon and writes the inverse of the checked state to that setting.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;

public class LiveTipDialog extends BaseDialog {
  boolean checked = false;
  private Context context;
  private DisplayMetrics metrics;
  private TextView messageView;
  private View confirmView;
  private View cancelView;
  private View checkView;
  private ImageView checkIcon;
  private boolean checkMode = true;

  public LiveTipDialog(Context context, String message, int width, int height, boolean checkMode) {
    super(context, "waiting_cancel_dlg");
    this.context = context;
    metrics = context.getResources().getDisplayMetrics();
    this.checkMode = checkMode;
    View view = View.inflate(context, R.layout.dialog_waiting_cancel3, null);
    // The caller's width is used, but the height argument is ignored in favor of WRAP_CONTENT.
    setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    confirmView = findViewById(R.id.btn_confirm);
    cancelView = findViewById(R.id.btn_cancel);
    checkView = findViewById(R.id.check_item_view);
    checkIcon = (ImageView) findViewById(R.id.iv_check);
    if(!checkMode){
      checkView.setVisibility(View.GONE);
    }
    messageView = (TextView)findViewById(R.id.message);
    if(message!=null){
      messageView.setText(message);
    }
    // Listeners are bound only after every view is found, since bindListeners uses them directly.
    bindListeners();
  }

  private void bindListeners() {
    confirmView.setOnClickListener(new WaitingConfirmClickListener(this));
    checkView.setOnClickListener(new WaitingCheckClickListener(this));
    // Applying the initial false writes true to the controlled setting, so opening the dialog
    // turns that tip back on.
    setChecked(checked);
  }
  
  /**
   * Empty here; the default confirm listener calls it before dismissing, so a subclass can act on
   * confirm.
   */
  public void onConfirm(){
    
  }
  
  public void setChecked(boolean checked){
    if(checked){
      checkIcon.setImageResource(R.drawable.dialog_check_on);
    }else{
      checkIcon.setImageResource(R.drawable.dialog_check_off);
    }
    if(checkMode)
      SdkManager.getInstance().liveManager.setRefreshTipEnabled(checked?false:true);
    else
      SdkManager.getInstance().liveManager.setOfflineTipEnabled(checked?false:true);
  }
  
  /**
   * The cancel button has no listener until this is called.
   */
  public void setCancelListener(View.OnClickListener onClickListener){
    cancelView.setOnClickListener(onClickListener);
  }

  public void setConfirmListener(View.OnClickListener onClickListener){
    // This replaces WaitingConfirmClickListener, so onConfirm and the automatic dismiss no longer
    // run on confirm.
    confirmView.setOnClickListener(onClickListener);
  }
}
