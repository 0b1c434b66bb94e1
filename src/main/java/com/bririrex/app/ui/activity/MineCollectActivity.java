/*
 * Shows the user's collections on two pages of a MyViewPager, titled from album_all and
 * title_paiyouq. Swiping between pages is turned off. The pages change through action-bar tabs,
 * which exist only when the product is not custom and tabs are supported; onTabSelected moves the
 * pager without animation. A back press is first offered to the fragments entry for the current
 * page.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;
import android.view.MenuItem;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.widget.MyViewPager;

public class MineCollectActivity extends AbsActionbarActivity implements
		TabListener {

	private MyViewPager viewPager;
	private MineCollectPagerAdapter pagerAdapter;
	/**
	 * Both arrays hold exactly two entries, one per page, matching the fixed count of 2 in the tab
	 * loop.
	 */
	final String[] tabTitles = new String[2];
	AbsFragment[] fragments = new AbsFragment[2];
	ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mine_favourite);
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home: // 点击返回
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void initViews() {
		this.tabTitles[0] = getString(R.string.album_all);
		this.tabTitles[1] = getString(R.string.title_paiyouq);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(this.getString(R.string.mine_collect));
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The same condition guards tab creation below, so tab navigation mode and the tabs appear
		// together or not at all.
		if(!SdkConfig.isCustomProduct() && SdkConfig.supportsTabs()){
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
		viewPager = (MyViewPager) findViewById(R.id.tab_view_pager);
		pagerAdapter = new MineCollectPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Page changes come only from code, such as onTabSelected.
		viewPager.setScrollEenable(false);
		viewPager.setOnPageChangeListener(new MineCollectPageListener(this));
		if(!SdkConfig.isCustomProduct() && SdkConfig.supportsTabs()){
			for (int i = 0; i < 2; i++) {
				Tab tab = actionBar.newTab();
				tab.setText(pagerAdapter.getPageTitle(i)).setTabListener(this);
				actionBar.addTab(tab);
			}
		}
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition(), false);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override  
	public void onBackPressed() {
		// If the current page's fragment reports the back press as handled, nothing more happens;
		// otherwise the default back behaviour runs.
		AbsFragment fragment = fragments[viewPager.getCurrentItem()];
		if (fragment.isBackHandled()) {
			//fragment来处理back事件
		} else {
			//交给系统处理back事件
			super.onBackPressed();
		}
	}
}
