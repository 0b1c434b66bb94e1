/*
 * Per-row view cache kept as the row's tag; selected records whether that row shows the adapter's
 * chosen index.
 */
package com.bririrex.app.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder对象用于防止多次调用findViewById函数
 * 使用View.getTag()的方式返回这个对象
 */
class SelectableItemHolder {

	TextView title;
	ImageView checkIcon;
	ImageView badgeIcon;
	boolean selected = false;
}
