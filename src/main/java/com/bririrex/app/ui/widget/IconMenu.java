/*
 * Builds a horizontal strip of icon-over-title items separated by thin dividers and shows it
 * through PopupHelper.showAnchored. Each item is tagged with its index and shares one
 * IconMenuClickListener, which reports the tap to itemClickListener, so showMenu must store the
 * arrays and listener before the view is built.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.DisplayUtil;

/**
 *  带图标的弹出式菜单
 */
public class IconMenu extends PopupHelper {
	private int[] icons;
	private int[] titles;
	private View.OnClickListener clickListener = new IconMenuClickListener(this);
	/**
	 * Package-visible so IconMenuClickListener can call it.
	 */
	AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * 弹出菜单
	 */
	public void showMenu(Context context, View anchorView, int[] titles, int[] icons, AdapterView.OnItemClickListener listener, int position){
		this.titles = titles;
		this.icons = icons;
		this.itemClickListener = listener;
		View menuView = buildMenuView(context);
		showAnchored(context, anchorView, menuView, position);
	}
	
	private View buildMenuView(Context context){
		// A pixel size, hence COMPLEX_UNIT_PX when it is applied to each title.
		int textSize = context.getResources().getDimensionPixelSize(R.dimen.icon_menu_text_size);
		LinearLayout menuLayout = new LinearLayout(context);// 选项菜单布局对象 
		menuLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		menuLayout.setOrientation(LinearLayout.HORIZONTAL);
		//设置背景图片
		menuLayout.setBackgroundResource(R.drawable.icon_menu_bg);
		// One LayoutParams instance is shared by every item; weight 1 gives each item an equal
		// share of any spare width.
		LinearLayout.LayoutParams lpiconItem = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); // 选项布局对象
		lpiconItem.gravity = Gravity.CENTER;
		lpiconItem.weight = 1;

		LinearLayout.LayoutParams liconLp = new LinearLayout.LayoutParams(
				context.getResources().getDimensionPixelOffset(R.dimen.icon_menu_icon_size),
				context.getResources().getDimensionPixelOffset(R.dimen.icon_menu_icon_size));// 图标布局对象
		liconLp.gravity = Gravity.CENTER;
		
		// Dividers are 1 px wide and 20 dp tall; setMargins takes pixels, so the 5 px margins do
		// not scale with density.
		LinearLayout.LayoutParams ldiviLp = new LinearLayout.LayoutParams(
				1,
				DisplayUtil.dip2px(context, 20));// 分割线布局对象
		ldiviLp.gravity = Gravity.CENTER_VERTICAL;
		ldiviLp.setMargins(5, 5, 5, 5);
		
		LinearLayout.LayoutParams ltitleLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ltitleLp.gravity = Gravity.CENTER;
		// Vertical padding is a quarter of the horizontal with integer division: if dip2px returns
		// 20, items get 20 px at the sides and 5 px at top and bottom.
		int padding = DisplayUtil.dip2px(context, 10);
		// The loop runs over icons; titles must be at least as long.
		for (int i = 0; i < icons.length; i++) { 
			LinearLayout layout = new LinearLayout(context);// 选项布局对象 
			layout.setBackgroundResource(R.drawable.icon_menu_item_bg);
			layout.setOrientation(LinearLayout.VERTICAL);// 设置布局方向
			layout.setPadding(padding, padding/4, padding, padding/4);
			layout.setLayoutParams(lpiconItem);
			ImageView iv = new ImageView(context);
			iv.setImageResource(icons[i]);// 设置选项的图片
			layout.addView(iv, liconLp);// 将选项图片加入选项布局对象中
			
			TextView tv = new TextView(context);
			tv.setText(titles[i]);// 设置菜单选项的文字内容
			tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setTextColor(context.getResources().getColor(R.color.text_common));
			layout.addView(tv, ltitleLp);// 将选项文字加入选项布局对象中
			
			menuLayout.addView(layout);// 将选项布局加入菜单布局中
			// Dividers go only between items, so 3 items yield item, divider, item, divider, item,
			// and a child's index differs from its item index.
			if (i != icons.length - 1){
				ImageView divi = new ImageView(context);// 定义菜单选项条目之间的分隔线
				divi.setBackgroundColor(context.getResources().getColor(R.color.icon_menu_divider));
				menuLayout.addView(divi, ldiviLp);// 将分隔线加入到菜单布局中
			}
			
			// The tag, not the child position, carries the index that IconMenuClickListener
			// reports.
			layout.setTag(i);
			layout.setOnClickListener(clickListener);
		}
		return menuLayout;
	}
	
}
