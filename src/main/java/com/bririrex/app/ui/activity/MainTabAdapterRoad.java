/*
 * Pager adapter for the five-tab main screen: on-road, cameras, share, album and mine. Like the
 * three-tab adapter, it fills the activity's tabFragments lazily, reads titles from tabTitles and
 * supplies per-index icons as a PositionMapper. Tab 0 icons also depend on activity.onRoadActive,
 * and tab 4 switches to a settings icon when its fragment has options menu items. The drawable
 * names differ between tabs, so both mapping methods must be kept in step when tabs change.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.fragment.AlbumFragment;
import com.bririrex.app.ui.fragment.AlbumFragment2New;
import com.bririrex.app.ui.fragment.CamerasFragment;
import com.bririrex.app.ui.fragment.MineFragment;
import com.bririrex.app.ui.fragment.OnRoadFramgent;
import com.bririrex.app.ui.fragment.ShowShareFramgent;
import com.bririrex.app.ui.third.roadeyes.fragment.MineFragmentRE;
import com.bririrex.app.ui.widget.PositionMapper;

public class MainTabAdapterRoad extends FragmentPagerAdapter
        implements PositionMapper {
    final MainActivity activity;


    public MainTabAdapterRoad(MainActivity act, FragmentManager fm) {
        super(fm);
        activity = act;
    }

    /**
     * A cached fragment is returned at once. On the first miss, all null slots 0 to 4 are created
     * in one pass. A slot above 4 reaches the default branch and returns null there, after the
     * lower slots have already been stored.
     */
    @Override
    public Fragment getItem(int position) {
        if (activity.tabFragments[position] != null)
            return activity.tabFragments[position];

        // create all missing tab fragments at once
        for (int pos = 0; pos < activity.tabFragments.length; pos++) {
            if (activity.tabFragments[pos] == null) {
                AbsTabFragment fragment;
                switch (pos) {
                    case 0:
                        fragment = new OnRoadFramgent();
                        break;
                    case 1:
                        fragment = new CamerasFragment();
                        break;
                    case 2:
                        fragment = new ShowShareFramgent();
                        break;
                    case 3:
                        // The album tab is at slot 3 here. Its type is fixed by
                        // SdkConfig.useNewAlbum when the slot is first filled.
                        if (SdkConfig.useNewAlbum()) {
                            fragment = new AlbumFragment2New();
                            break;
                        } else {
                            fragment = new AlbumFragment();
                            break;
                        }
                    case 4:
                        // The mine tab is at slot 4. SdkConfig.isRoadEyes picks the fragment class
                        // once, at creation.
                        fragment = SdkConfig.isRoadEyes() ? new MineFragmentRE() : new MineFragment();
                        break;
                    default:
                        return null;

                }
                activity.tabFragments[pos] = fragment;
            }
        }
        return activity.tabFragments[position];

    }

    /**
     * Uses the same static MainActivity.pageCount as the three-tab adapter. tabFragments and
     * tabTitles must both have at least that many entries, or getItem and getPageTitle go out of
     * bounds.
     */
    @Override
    public int getCount() {
        return MainActivity.pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }

    /**
     * Returns the unselected icon for each tab. Tab 0 uses onroad_tab_unselected_active when
     * onRoadActive is true, and onrode_unselect otherwise. Tab 2 uses main_tab2_icon in both
     * states. Tab 4 uses setting_unselect only when slot 4 exists and reports options menu items.
     * Any other index gets mine_unselect.
     */
    @Override
    public int mapBack(int index) {
        int drawableId = R.drawable.mine_unselect;
        switch (index) {
            case 0:
                // onRoadActive is read on every call, so the tab bar must be redrawn after it
                // changes for the icon to follow.
                drawableId = activity.onRoadActive ? R.drawable.onroad_tab_unselected_active : R.drawable.onrode_unselect;
                break;
            case 1:
                drawableId = R.drawable.camera_unselect;
                break;
            case 2:
                drawableId = R.drawable.main_tab2_icon;
                break;
            case 3:
                drawableId = R.drawable.album_unselect;
                break;
            case 4:
                if (activity.tabFragments[4] != null && activity.tabFragments[4].hasOptionsMenuItems()) {
                    drawableId = R.drawable.setting_unselect;
                }
                break;
        }
        return drawableId;
    }

    /**
     * Returns the selected icon. For tab 0, true onRoadActive gives onrode_select and false gives
     * onroad_tab_selected_inactive. Tabs 1 to 4 mirror mapBack with their selected drawables, and
     * tab 2 again uses main_tab2_icon.
     */
    @Override
    public int mapForward(int index) {
        int drawableId = R.drawable.mine_select;
        switch (index) {
            case 0:
                drawableId = activity.onRoadActive ? R.drawable.onrode_select : R.drawable.onroad_tab_selected_inactive;
                break;
            case 1:
                drawableId = R.drawable.camera_select;
                break;
            case 2:
                drawableId = R.drawable.main_tab2_icon;
                break;
            case 3:
                drawableId = R.drawable.album_select;
                break;
            case 4:
                // Slot 4 is checked directly, not through index, but the switch only reaches this
                // line when index is 4.
                if (activity.tabFragments[4] != null && activity.tabFragments[4].hasOptionsMenuItems()) {
                    drawableId = R.drawable.setting_select;
                }
                break;
        }
        return drawableId;
    }
}
