/*
 * Maps the choice index to openImgCapture: item 0 passes false, item 1 passes true, and any other
 * index does nothing. The activity's isChoosing flag skips a click that arrives while a choice is
 * still being handled.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

/**
 * 拍摄方式选择对话框回调，防止重复处理
 */
class ChoiceDialogListener implements DialogInterface.OnClickListener {
	final CreatEventActivity activity;
	ChoiceDialogListener(CreatEventActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!activity.isChoosing) {
			activity.isChoosing = true;
			switch (which) {
				case 0:
					activity.openImgCapture(false);
					break;
				case 1:
					activity.openImgCapture(true);
					break;
			}
			activity.isChoosing = false;
		}
	} 
}
