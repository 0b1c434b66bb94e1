/*
 * Pager adapter for the three-tab main screen: cameras, album and mine. It creates the tab
 * fragments lazily into the activity's tabFragments array and reads titles from tabTitles. As a
 * PositionMapper, it also maps each tab index to its unselected or selected icon. The mine tab
 * icon changes to a settings icon once its fragment exists and reports options menu items.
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
import com.bririrex.app.ui.third.roadeyes.fragment.MineFragmentRE;
import com.bririrex.app.ui.widget.PositionMapper;

public class MainTabAdapter extends FragmentPagerAdapter
        implements PositionMapper {
    final MainActivity activity;


    public MainTabAdapter(MainActivity act, FragmentManager fm) {
        super(fm);
        activity = act;
    }

    /**
     * A cached fragment is returned at once. On the first miss, every null slot is filled in one
     * pass, so all tabs exist after the first call. A slot index above 2 hits the default branch
     * and returns null at that point, with earlier slots already filled. For example, with four
     * slots, a request for position 0 fills slots 0 to 2 and then returns null.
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
                        fragment = new CamerasFragment();
                        break;
                    case 1:
                        // The album type is chosen by SdkConfig.useNewAlbum only when the slot is
                        // first filled. A cached fragment is not replaced if the setting changes
                        // later.
                        if (SdkConfig.useNewAlbum()) {
                            fragment = new AlbumFragment2New();
                            break;
                        } else {
                            fragment = new AlbumFragment();
                            break;
                        }
                    case 2:
                        // The fragment for slot 2 depends on SdkConfig.isRoadEyes at creation
                        // time.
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
     * The count comes from the static MainActivity.pageCount, not from the arrays. Positions up to
     * pageCount - 1 index tabFragments and tabTitles, so both arrays need at least pageCount
     * entries.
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
     * Returns the unselected icon. Index 2 uses setting_unselect only when its fragment exists and
     * hasOptionsMenuItems is true, and otherwise mine_unselect. Any index outside 0 to 2 also
     * falls back to mine_unselect.
     */
    @Override
    public int mapBack(int index) {
        int drawableId = R.drawable.mine_unselect;
        switch (index) {
            case 0:
                drawableId = R.drawable.camera_unselect;
                break;
            case 1:
                drawableId = R.drawable.album_unselect;
                break;
            case 2:
                if (activity.tabFragments[index] != null && activity.tabFragments[index].hasOptionsMenuItems()) {
                    drawableId = R.drawable.setting_unselect;
                }
                break;
        }
        return drawableId;
    }

    /**
     * Selected-state twin of mapBack with the same rules. For example, index 2 gives
     * setting_select only when the fragment has options menu items, and mine_select otherwise.
     */
    @Override
    public int mapForward(int index) {
        int drawableId = R.drawable.mine_select;
        switch (index) {
            case 0:
                drawableId = R.drawable.camera_select;
                break;
            case 1:
                drawableId = R.drawable.album_select;
                break;
            case 2:
                if (activity.tabFragments[index] != null && activity.tabFragments[index].hasOptionsMenuItems()) {
                    drawableId = R.drawable.setting_select;
                }
                break;
        }
        return drawableId;
    }
}
