/*
 * Turns each tab into an icon, optionally stacked over a title, and restyles all tabs whenever a
 * page is selected. addIconTab builds either a bare ImageView or a vertical LinearLayout holding
 * the image as child 0 and the title as child 1, then passes it to addTab. onPageSelected later
 * reaches into those children by index, so that child order must not change. Icons come from the
 * adapter's PositionMapper: mapForward(i) for every unselected tab and mapBack(position) for the
 * selected one, so each tab swaps between two drawables.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.ui.helper.DisplayUtil;

public class HomePagerSlidingTabStrip extends PagerSlidingTabStrip {
    /**
     * Four highlight colours for the selected tab's title, indexed by tab position; null until the
     * first onPageSelected loads them.
     */
    private int[] colors;
    /**
     * Title colour for unselected tabs in the light theme, loaded together with colors.
     */
    private int defaultTextColor;

    public HomePagerSlidingTabStrip(Context context) {
        super(context);
    }

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addIconTab(int position, int resId){
        ImageView ivMenu = new ImageView(getContext());
        ivMenu.setImageResource(resId);

        View itemView = ivMenu;
        // A title is added only when centerTabFlag is set; the center tab's title is the word of
        // what its tap does, the share menu.
        // onPageSelected tells the two tab shapes apart by LinearLayout versus ImageView.
        if(centerTabFlag){
            LinearLayout linear = new LinearLayout(getContext());
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setGravity(Gravity.CENTER);

            // The icon box is square, tabTextPadding pixels on each side.
            FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(tabTextPadding, tabTextPadding);
            // Index 0 is where onPageSelected looks for the ImageView.
            linear.addView(ivMenu, 0, imgParam);

            TextView tvTitle = new TextView(getContext());
            // textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.home_tab_text_default));
            // For every other tab the adapter must return a non-null title, because toString is
            // called on it next.
            CharSequence pageTitle = isCenterTab(position) ? getContext().getString(R.string.main_tab_share)
                    : viewPager.getAdapter().getPageTitle(position);
            tvTitle.setText(pageTitle.toString());
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The gap between icon and title is 5dp in the dark theme and 2dp otherwise.
            textParams.topMargin = DisplayUtil.dip2px(getContext(), SdkConfig.isDarkTheme()?5:2);
            // Index 1 is where onPageSelected looks for the TextView.
            linear.addView(tvTitle, 1, textParams);

            itemView = linear;
        }
        addTab(position, itemView);
    }

    @Override
    protected void onPageSelected(int position) {
        // Resources are read once, on the first selection, and the cached values are reused after
        // that.
        if (colors == null) {
            Resources res = getContext().getResources();
            colors = new int[4];
            colors[0] = res.getColor(R.color.c_1882ee);
            colors[1] = res.getColor(R.color.home_tab_color_2);
            colors[2] = res.getColor(R.color.c_ffa800);
            colors[3] = res.getColor(R.color.c_f95c14);
            defaultTextColor = res.getColor(R.color.home_tab_text_default);
        }
        // If the adapter does not implement PositionMapper, no tab is restyled at all.
        if(viewPager.getAdapter() instanceof PositionMapper) {
            for (int i = 0; i < tabCount; i++) {
                // The selected tab is skipped here and styled after the loop, so it never gets the
                // unselected look.
                if (i != position) {
                    View view = tabsContainer.getChildAt(i);

                    if ((view instanceof LinearLayout)) {
                        ((ImageView) ((ViewGroup)view).getChildAt(0)).setImageResource(((PositionMapper)viewPager.getAdapter()).mapForward(i));
                        if(SdkConfig.isDarkTheme()) {
                            // In the dark theme an unselected tab also gets the top_tab_bg
                            // drawable as background; in the light theme only its title colour
                            // changes and the background is left as is.
                            view.setBackgroundResource(R.drawable.top_tab_bg);
                            ((TextView) ((ViewGroup) view).getChildAt(1)).setTextColor(getResources().getColor(R.color.c_aee0e0e0));
                        }else{
                            ((TextView) ((ViewGroup) view).getChildAt(1)).setTextColor(defaultTextColor);
                        }
                    }else{
                        ((ImageView)view).setImageResource(((PositionMapper)viewPager.getAdapter()).mapForward(i));
                    }

                }
            }
            // The selected tab gets the mapBack icon and, for titled tabs, a highlight.
            View view = tabsContainer.getChildAt(position);
            if ((view instanceof LinearLayout)){
                ((ImageView)((ViewGroup)view).getChildAt(0)).setImageResource(((PositionMapper)viewPager.getAdapter()).mapBack(position));
                if(SdkConfig.isDarkTheme()) {
                    // This solid background replaces the drawable set while the tab was
                    // unselected, so the two branches swap a tab's background back and forth.
                    view.setBackgroundColor(getResources().getColor(R.color.c_414747));
                    ((TextView) ((ViewGroup) view).getChildAt(1)).setTextColor(getResources().getColor(R.color.c_ffffff));
                }else{
                    // Positions with no colour fall back to colors[0]: position 2 gets c_ffa800,
                    // and position 5 gets c_1882ee.
                    int index = (colors.length > position)?position:0;
                    ((TextView) ((ViewGroup) view).getChildAt(1)).setTextColor(colors[index]);
                }
            }else{
                ((ImageView)view).setImageResource(((PositionMapper)viewPager.getAdapter()).mapBack(position));
            }

        }
    }
}
