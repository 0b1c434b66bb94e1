/*
 * Shows rankings in three tabs (driver score, mileage and time) under a collapsing app bar.
 * onCreate binds the views, sets up the toolbar, reads the current user, adds the three tab titles
 * and starts a background load through RankLoadTask. setupTabs then builds one fragment per tab,
 * each given the same AllTrackRank under the key All_Rank, and links the pager to the tab strip.
 * showRankDialog shows a ranking dialog only on Mondays, at most once per day, and only when one
 * of three ranks falls in 1 to 10. onOffsetChanged toggles the subtitle as the app bar collapses.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.fragment.DriverScoreRankTabFragment;
import com.bririrex.app.ui.fragment.MileageRankTabFragment;
import com.bririrex.app.ui.fragment.TimeRankTabFragment;
import com.bririrex.app.ui.widget.SubTitleView;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.RankDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 轨迹排行界面
 */
public class TrackRankActivity extends AbsActionbarActivity implements AppBarLayout.OnOffsetChangedListener {
    static final String TAG = TraceDetailActivity.class.getSimpleName();
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    RelativeLayout rankLayout;

    private SubTitleView subTitleView;
    private SubTitleView subTitleViewBottom;
    /**
     * Toggle state for onOffsetChanged; it flips on each switch, so each threshold crossing acts
     * only once.
     */
    private boolean subTitleShown = false;
    User user = null;

    private List<String> tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_rank);
        initViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_up);
        collapsingToolbar.setTitle(" ");

        subTitleView.setTexts(getString(R.string.track_rank_number), getString(R.string.track_rank_unit));
        subTitleViewBottom.setTexts(getString(R.string.track_rank_number), getString(R.string.track_rank_unit));
        // Registered here so that onOffsetChanged runs on every app bar scroll.
        appBarLayout.addOnOffsetChangedListener(this);

        user = SdkManager.getInstance().userManager.getCurrentUser();

        // Needs tabLayout, so it runs after initViews.
        initTabTitles();

        loadRanks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    final void loadRanks() {
        TaskExecutor.execute(new RankLoadTask(this));
    }

    /**
     * The fragment order (driver score, mileage, time) must match tabTitles, because both lists go
     * to TracksPagerAdapter together. setupWithViewPager rebuilds the tab strip from the pager
     * adapter, replacing the tabs added in initTabTitles.
     */
    void setupTabs(AllTrackRank allRank) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment tab1Fragment = new DriverScoreRankTabFragment();
        Bundle tab1Bundle = new Bundle();
        // All three fragments receive the same AllTrackRank instance under the same key and differ
        // only by fragment class.
        tab1Bundle.putParcelable("All_Rank", allRank);
        tab1Fragment.setArguments(tab1Bundle);
        fragments.add(tab1Fragment);

        Fragment tab2Fragment = new MileageRankTabFragment();
        Bundle tab2Bundle = new Bundle();
        tab2Bundle.putParcelable("All_Rank", allRank);
        tab2Fragment.setArguments(tab2Bundle);
        fragments.add(tab2Fragment);

        Fragment tab3Fragment = new TimeRankTabFragment();
        Bundle tab3Bundle = new Bundle();
        tab3Bundle.putParcelable("All_Rank", allRank);
        tab3Fragment.setArguments(tab3Bundle);
        fragments.add(tab3Fragment);

        TracksPagerAdapter pagerAdapter = new TracksPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.whitelist_tab_viewpager);

        subTitleView = (SubTitleView) findViewById(R.id.subtitle_view);
        subTitleViewBottom = (SubTitleView) findViewById(R.id.subtitle_view_bottom);
        rankLayout = (RelativeLayout) findViewById(R.id.ranking_layout);
        rankLayout.setOnClickListener(new RankClickListener(this));
    }

    /**
     * When AutoDownChecker reports no login, this shows a waiting dialog and registers a callback
     * holding this activity; when logged in, it does nothing.
     */
    final void checkLoginState() {
        if (!AutoDownChecker.isLoggedIn()) {
            LoadingDialog.create(this, getString(R.string.autodown_login_waiting)).setDuration(50);
            AutoDownChecker.register(new TrackRankCallback(this));
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    public void showRankDialog(AllTrackRank allRank) {
        /***
         * 显示后存储时间，每周一显示，每天只显示一次
         */

        GregorianCalendar c = new GregorianCalendar();
        // The check passes only on a Monday whose stored show time, 0 when never shown, falls on a
        // different day from now. Any other weekday, or a second call on the same Monday after a
        // showing, does nothing.
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY &&
                !TimeUtils.isSameDay((long) Prefs.get("track_rank_dialog_show_time_taglong", 0l),System.currentTimeMillis())) {
            //如果有我的排名,且排名不大于10,需要显示对话框，否则不显示
            if (showPermissionDialog(allRank.mileageRank.get(0).rank)
                    || showPermissionDialog(allRank.timeRank.get(0).rank)
                    || showPermissionDialog(allRank.scoreRank.get(0).rank)) {
                // The first entry of each rank list is taken as the user's rank, and any one of
                // them from 1 to 10 triggers the dialog; for example, mileage 12 and time 3 shows
                // it. The time is stored before the dialog is shown, so today counts as shown even
                // if showing fails.
                Prefs.put("track_rank_dialog_show_time_taglong", System.currentTimeMillis());
                RankDialogFragment rankDialogFragment = new RankDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("All_Rank", allRank);
                rankDialogFragment.setArguments(bundle);
                rankDialogFragment.show(getSupportFragmentManager(), "EditNameDialog");
            }
        }
    }

    /**
     * Ranks 1 to 10 inclusive pass; 0, negative values and 11 or more fail.
     */
    private boolean showPermissionDialog(int rank) {
        return rank > 0 && rank <= 10;
    }

    /**
     * The title order here must match the fragment order in setupTabs.
     */
    private void initTabTitles() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.track_rank_driver_score));
        tabTitles.add(getString(R.string.track_rank_mileage));
        tabTitles.add(getString(R.string.track_rank_driver_time));

        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticaloffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // Fraction of the bar collapsed, from 0 when expanded to 1 when fully collapsed; for
        // example, offset -150 with a range of 300 gives 0.5. A zero range yields NaN or infinity
        // rather than throwing, and then neither branch runs.
        float offsetPercent = Math.abs(verticaloffset) / (float) totalScrollRange;
        // At full collapse the subtitle becomes visible, and below full collapse it is hidden.
        // Flipping the flag makes each change happen once per crossing rather than on every offset
        // event.
        if (offsetPercent == 1.0f && subTitleShown) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleShown = !subTitleShown;
        } else if (offsetPercent < 1.0f && !subTitleShown) {
            subTitleView.setVisibility(View.GONE);
            subTitleShown = !subTitleShown;
        }
    }
}
