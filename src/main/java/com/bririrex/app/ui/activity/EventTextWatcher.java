/*
 * A TextWatcher whose three callbacks are all empty, so attaching it to a field affects neither
 * the text nor the activity.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听事件文本输入
 */
class EventTextWatcher implements TextWatcher {
	final CreatEventActivity activity;
	EventTextWatcher(CreatEventActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	@Override
	public void afterTextChanged(Editable s) { }
}
