/*
 * Shows this week's points and the points history as two pages in a pager that cannot be swiped,
 * with a fixed TabLayout above them. Tab selections and page changes go to UserPointTabListener
 * and UserPointPageListener. Back presses go to the shown page first.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.bririrex.app.R;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.widget.MyViewPager;

/**
 * 本周积分和积分记录 合二为一合为一个Actiivy(里面有两个插页)
 */
public class UserPointActivity extends AbsActionbarActivity {
  private TabLayout tabLayout;
  private ActionBar actionBar;
  MyViewPager viewPager;
  /**
   * Index 1 holds the this-week title and index 0 the history title; the tabs are added this-week
   * first.
   */
  final String[] tabTitles = new String[2];
  private UserPointPagerAdapter pagerAdapter;
  private int currentPage = 0;
  /**
   * Indexed by the pager's current item in onBackPressed, so it must hold a fragment for each
   * page.
   */
  AbsFragment[] pages = new AbsFragment[2];

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_point);
    enableGesture(false);
    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean val = true;
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      break;
    default:
      val = super.onOptionsItemSelected(item);
    }
    return val;
  }

  private void initViews() {
    tabTitles[1] = getString(R.string.app_this_week_points);
    tabTitles[0] = getString(R.string.app_points_history);
    actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(getString(R.string.app_accumulated_points));
    actionBar.setDisplayHomeAsUpEnabled(true);

    viewPager = (MyViewPager) findViewById(R.id.viewPager);
    pagerAdapter = new UserPointPagerAdapter(this, getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // Swiping is turned off, so pages change only through the tabs.
    viewPager.setScrollEenable(false);

    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
    tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    tabLayout.setOnTabSelectedListener(new UserPointTabListener(this));
    viewPager.setOnPageChangeListener(new UserPointPageListener(this));
  }

  @Override
  protected boolean requiresDevice() {
    return false;
  }

  @Override
  public boolean finishIfNeeded(boolean statusOk, int fromScreen) {
    // With an OK status the activity closes only when tab 0 is selected; it returns true either
    // way.
    if (statusOk) {
      int i = tabLayout.getSelectedTabPosition();
      if (i == 0) finish();
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    // Only when the shown page does not handle back itself does the default back run.
    if (!pages[viewPager.getCurrentItem()].isBackHandled()) {
      super.onBackPressed();
    }
  }

}
