/*
 * Builds the app's dialogs at a width taken from the screen: 80% of the shorter side, since
 * landscape screens use the height and portrait or square screens use the width. Every factory
 * works out the width the same way and asks for WRAP_CONTENT height. createWaitingCancelDialog
 * also asks the SDK live manager which tip, if any, to build, and may return null.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.live.LiveUtils;

import java.util.List;

public class DialogFactory {
  public static ConfirmCancelDialog createWaitingDialog(Context context, String act) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // With 1080x1920 in portrait this gives 864; with 1920x1080 in landscape the height branch
    // below also gives 864.
    int widthMax = (int) (dm.widthPixels * 0.8);
    int width = dm.widthPixels > dm.heightPixels ? (int) (dm.heightPixels * 0.8) : widthMax;
    // The narrow-dialog setting replaces the result with 60% of the screen width in either
    // orientation, e.g. 1152 on a 1920-pixel-wide screen.
    if(SdkConfig.useNarrowDialog()){
      width = (int) (dm.widthPixels * 0.6);
    }
    ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, act, width,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    return dialog;
  }

  public static InputDialog createInputDialog(Context context, String act) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int widthMax = (int) (dm.widthPixels * 0.8);
    int width = dm.widthPixels > dm.heightPixels ? (int) (dm.heightPixels * 0.8) : widthMax;
    InputDialog inputDialog = new InputDialog(context, act, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    return inputDialog;
  }
  public static InputDialog createInputDialogWithFlags(Context context, String act) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int widthMax = (int) (dm.widthPixels * 0.8);
    int width = dm.widthPixels > dm.heightPixels ? (int) (dm.heightPixels * 0.8) : widthMax;
    // The two trailing true arguments are the only difference from createInputDialog.
    InputDialog inputDialog = new InputDialog(context, act, width, ViewGroup.LayoutParams.WRAP_CONTENT,true,true);
    return inputDialog;
  }
  public static OptionListDialog createOptionListDialog(Context context, List<String> dataList) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int widthMax = (int) (dm.widthPixels * 0.8);
    int width = dm.widthPixels > dm.heightPixels ? (int) (dm.heightPixels * 0.8) : widthMax;
      // The act argument is an empty string here, so the option list is built with no act text.
      OptionListDialog optionListDialog = new OptionListDialog(context, "", width, ViewGroup.LayoutParams.WRAP_CONTENT, dataList);
      return optionListDialog;
  }

	public static EditTextDialog createEditTextDialog(Context context, String editHit) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	int widthMax = (int) (dm.widthPixels * 0.8);
    	int width = dm.widthPixels > dm.heightPixels ? (int) (dm.heightPixels * 0.8) : widthMax;
		// editHit goes in as the second constructor argument with null after it; the height is
		// again WRAP_CONTENT.
		EditTextDialog editTextDialog = new EditTextDialog(context, editHit, null, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		return editTextDialog;
	}

  public static LiveTipDialog createWaitingCancelDialog(Context context, boolean nor) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int widthMax = (int) (dm.widthPixels * 0.8);
    int width = dm.widthPixels > dm.heightPixels ? (int) (dm.heightPixels * 0.8) : widthMax;
    String str = null;
    LiveTipDialog dialog = null;
    // With nor set, only the offline tip can be built; without it, the refresh tip wins and the
    // offline tip is the fallback.
    if(nor){
      if(SdkManager.getInstance().liveManager.isOfflineTipEnabled(true)){
        // The offline message gets the live manager's offline time formatted by
        // LiveUtils.formatTime.
        str = String.format(context.getString(R.string.living_dlg_offline_msg), LiveUtils.formatTime(SdkManager.getInstance().liveManager.getOfflineTime()));
        // The last argument is LiveTipDialog's checkMode: false here, so its check item is hidden
        // and setChecked writes the offline-tip setting.
        dialog = new LiveTipDialog(context, str, width,ViewGroup.LayoutParams.WRAP_CONTENT, false);
      }
    }else{
      if(SdkManager.getInstance().liveManager.isRefreshTipEnabled()){
        str = context.getString(R.string.living_dlg_refresh_msg);
        // checkMode true shows the check item, and ticking it turns the refresh tip off.
        dialog = new LiveTipDialog(context, str, width,ViewGroup.LayoutParams.WRAP_CONTENT, true);
      }else if(SdkManager.getInstance().liveManager.isOfflineTipEnabled(true)){
        str = String.format(context.getString(R.string.living_dlg_offline_msg), LiveUtils.formatTime(SdkManager.getInstance().liveManager.getOfflineTime()));
        dialog = new LiveTipDialog(context, str, width,ViewGroup.LayoutParams.WRAP_CONTENT, false);
      }
    }
    // Null when the chosen tip is turned off, so callers must check before showing.
    return dialog;
  }
  
}
