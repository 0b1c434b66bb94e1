/*
 * Supplies the main screen's tab fragments and tab icons. Fragments are cached in the activity's
 * fragments array: the first request for a missing one creates every missing fragment at indexes 0
 * to 2, and later calls return the cached instance. Page count and titles come from the activity,
 * and mapForward and mapBack give the normal and selected icon for each tab position.
 */
package com.bririrex.app.ui.activity.car;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.fragment.car.AlbumFragment4Car;
import com.bririrex.app.ui.fragment.car.CamerasFragment4Car;
import com.bririrex.app.ui.fragment.car.MineFragment4Car;
import com.bririrex.app.ui.widget.PositionMapper;

public class MainPagerAdapter extends FragmentPagerAdapter implements PositionMapper {
    final MainActivity4Car activity;

    public MainPagerAdapter(MainActivity4Car activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        int i;
        Logger.info("MainActivity", "MainPagerAdapterVolvo curr page index " + position);
        // A cached fragment is returned at once without touching the other slots.
        if (this.activity.fragments[position] != null) {
            return this.activity.fragments[position];
        }
        // Fills every empty slot, not only the requested one: asking for position 1 on an empty
        // array creates the cameras, album and mine fragments together.
        for (i = 0; i < this.activity.fragments.length; i++) {
            if (this.activity.fragments[i] == null) {
                AbsTabFragment fragment;
                switch (i) {
                    case 0:
                        // Only the cameras fragment receives the activity in its constructor.
                        fragment = new CamerasFragment4Car(this.activity);
                        break;
                    case 1:
                        fragment = new AlbumFragment4Car();
                        break;
                    case 2:
                        fragment = new MineFragment4Car();
                        break;
                    // A slot beyond index 2 makes getItem return null, even when the requested
                    // position was already filled by this loop.
                    default:
                        return null;
                }
                this.activity.fragments[i] = fragment;
            }
        }
        return this.activity.fragments[position];
    }

    @Override
    public int getCount() {
        // The count is a static on the activity and must not exceed the fragments array length, or
        // getItem indexes past the end.
        return MainActivity4Car.pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.activity.pageTitles[position];
    }


    /**
     * 根据position返回按钮的图标资源id
     * @param position page的位置
     * @return 图标资源id
     */
    @Override
    public int mapForward(int position) {
        // Position 2 and every unknown position keep this tab 2 normal icon, since case 2 leaves
        // drawableId unchanged.
        int drawableId = R.drawable.car_tab2_normal;
        switch (position) {
            case 0:
                drawableId = R.drawable.car_tab0_normal;
                break;
            case 1:
                drawableId = R.drawable.car_tab1_normal;
                break;
            case 2:
                if (this.activity.fragments[2] != null && this.activity.fragments[2].hasOptionsMenuItems()) {}
                break;
            default:
                break;
        }
        return drawableId;
    }


    /**
     * 根据position返回按钮的图标资源id
     * @param position page的位置
     * @return 图标资源id
     */
    @Override
    public int mapBack(int position) {
        // Position 2 keeps the tab 2 selected icon; unlike mapForward, unknown positions get the
        // other-selected icon.
        int drawableId = R.drawable.car_tab2_selected;
        switch (position) {
            case 0:
                drawableId = R.drawable.car_tab0_selected;
                break;
            case 1:
                drawableId = R.drawable.car_tab1_selected;
                break;
            case 2:
                if (this.activity.fragments[2] != null && this.activity.fragments[2].hasOptionsMenuItems()) {}
                break;
            default:
                drawableId = R.drawable.car_tab_other_selected;
                break;
        }
        return drawableId;
    }

}
