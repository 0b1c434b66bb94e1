/*
 * Hosts the photos, videos and urgent album pages in a view pager under a tab strip, and offers
 * either a tab bar or an edit-mode bottom bar as its menu view. A tab selection goes through
 * handleTabSelected to one of the select*Tab methods, which set customTagIndex, move the pager and
 * call showHandlerView to show that page and notify the host activity. customTagIndex is the state
 * shared by getCurrentHandlerView, edit mode and select-all, so those actions only touch the page
 * on screen. The two event sources registered in onCreateView are released in onDestroy, and their
 * events make every page show itself again.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AlbumMapModeActivity;
import com.bririrex.app.ui.handlerview.AbsHandlerView;
import com.bririrex.app.ui.handlerview.AlbumListDisplay;
import com.bririrex.app.ui.handlerview.AlbumPhotosModeView2New;
import com.bririrex.app.ui.handlerview.AlbumUrgentModeView2New;
import com.bririrex.app.ui.handlerview.AlbumVideoModeView2New;
import com.bririrex.app.ui.widget.MyViewPager;

import java.util.ArrayList;

/**
 * 专辑fragment类
 * 
 * @ClassName: AlbumFragment2New
 */
public class AlbumFragment2New extends AbsTabFragment implements View.OnClickListener, EventListener {

    private TabLayout tabLayout;
    private MyViewPager viewPager;

    private View                   tabBarView;    // 非编辑模式下
    private View                   bottomBarView; // 编辑模式下
    AlbumPhotosModeView2New photosView;
    AlbumVideoModeView2New videoView;
    AlbumUrgentModeView2New urgentView;
    
    private ImageView mapButton;
    private TextView editButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    TextView deleteButton;

    /**
     * Set by showHandlerView and read only there; the page the other actions use is
     * customTagIndex.
     */
    private int currentIndex = 0;
    /**
     * These constants must match the order in which initHandlerViews adds the views to handlerViews:
     * photos, videos, urgent.
     */
    private final int TAB_PHOTOS = 0;
    private final int TAB_VIDEOS = 1;
    private final int TAB_URGENT = 2;

    private AlbumPagerAdapter pagerAdapter;
    private AlbumPageChangeListener pageChangeListener;

    private boolean visibleFlag = true;
    private boolean resumedFlag = true;

    /**
     * Index of the selected page, used directly as an index into handlerViews, so it must stay
     * within 0 to 2.
     */
    private int customTagIndex = 0;

    /**
     * Page views in tab order; every lifecycle and event loop walks this whole list.
     */
    private ArrayList<AlbumListDisplay> handlerViews = new ArrayList<AlbumListDisplay>();

    /**
     * Toggled by setEditMode and read by getTabMenuView to choose which bar to return.
     */
    public boolean isEditMode = false;
    /**
     * Cleared by setEditMode; onClick reads it to decide whether select-all selects or clears.
     */
    public boolean isSelectAll = false;

    /**
     * Filled by initTabIcons with the three tab label strings, in the same order as handlerViews.
     */
    ArrayList<Integer> iconResIds = new ArrayList<Integer>();

    public AlbumFragment2New() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        title = getStringRes(R.string.album);

        FrameLayout albumView = (FrameLayout) inflater.inflate(R.layout.fragment_album_2_new, null);
        setVisible2(false);
        setTabView(albumView);

        // The pages and labels are built before the pager and tab bar that present them.
        initHandlerViews();
        initTabIcons();

        // setupViewPager must come first, because setupTabBar reads pagerAdapter and adds a
        // listener to viewPager, both of which would still be null.
        setupViewPager(inflater, albumView);
        setupTabBar(inflater);

        setupActionBar(inflater);

        // Subscribes to the two events handled in onEvent; onDestroy unregisters from both.
        SdkManager.getInstance().configManager.register(198657, this);
        MessageCenter.getInstance().register(65538, this);

        return albumView;
    }
    
    /**
     * The tabs are built from pagerAdapter's pages. The TabLayoutOnPageChangeListener moves the
     * tab highlight when the pager is swiped, and taps go to AlbumTabSelectedListener.
     */
    private void setupTabBar(LayoutInflater inflater) {
        tabBarView = inflater.inflate(R.layout.fmt_album_bar, null);
        tabLayout = (TabLayout) tabBarView.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setOnTabSelectedListener(new AlbumTabSelectedListener(this));
        // Makes the tab count and titles match the adapter, so the adapter must already be set up.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

        mapButton = (ImageView) tabBarView.findViewById(R.id.album_map_mode_button);
        editButton = (TextView) tabBarView.findViewById(R.id.album_edit_mode_button);

        mapButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }
    
    private void setupActionBar(LayoutInflater inflater) {
        bottomBarView = inflater.inflate(R.layout.action_bar_item_album_new, null);
        cancelButton = (TextView) bottomBarView.findViewById(R.id.cancel_new_tv);
        selectAllButton = (TextView) bottomBarView.findViewById(R.id.select_all_new_tv);
        deleteButton = (TextView) bottomBarView.findViewById(R.id.delete_new_tv);

        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Builds new page objects and resets the selection to photos, so a view that is created again
     * starts on the first tab.
     */
    private void initHandlerViews() {
        // A view made again starts over on the photos page.
        handlerViews.clear();
        customTagIndex = TAB_PHOTOS;
        photosView = new AlbumPhotosModeView2New(getContext());
        videoView = new AlbumVideoModeView2New(getContext());
        urgentView = new AlbumUrgentModeView2New(getContext());

        handlerViews.add(photosView);
        handlerViews.add(videoView);
        handlerViews.add(urgentView);

        // Each page gets its own selection listener bound to this fragment.
        for (int i = 0; i < handlerViews.size(); i++) {
            handlerViews.get(i).setOnFileSelectListener(new AlbumSelectionListener(this));
        }

    }

    private void initTabIcons() {
        iconResIds.clear();
        iconResIds.add(R.string.album_tab_photos);
        iconResIds.add(R.string.album_tab_videos);
        iconResIds.add(R.string.album_tab_urgent);
    }

    private void setupViewPager(LayoutInflater inflater, View view) {
        viewPager = (MyViewPager) view.findViewById(R.id.vie_viewpager);
        pagerAdapter = new AlbumPagerAdapter(this, inflater);
        viewPager.setAdapter(pagerAdapter);
        pageChangeListener = new AlbumPageChangeListener(this);
        // setOnPageChangeListener sets the pager's single primary listener, so it does not replace
        // the tab listener that setupTabBar adds through addOnPageChangeListener.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Coming back into view always drops any edit mode that was left active.
        if (isVisible && isEditMode) {
            setEditMode(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (AlbumListDisplay view : handlerViews) {
            view.onDestroy();
        }

        SdkManager.getInstance().configManager.unregister(this);
        MessageCenter.getInstance().unregister(this);
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View getTabMenuView() {
        // Before onCreateView has built the bars there is no menu to offer.
        if (bottomBarView == null && tabBarView == null)
            return null;

        if (mapButton != null) {
            // The map button is only shown when the map is enabled and not restricted; INVISIBLE
            // keeps its space in the bar.
            if (SdkConfig.mapEnabled && !SdkConfig.isMapRestricted()) {
                mapButton.setVisibility(View.VISIBLE);
            } else {
                mapButton.setVisibility(View.INVISIBLE);
            }
        }

        // The select-all label is refreshed before the edit bar is handed out.
        updateSelectText();
        return isEditMode ? bottomBarView : tabBarView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.album_map_mode_button:
            Intent intent = new Intent(this.getActivity(), AlbumMapModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        case R.id.album_edit_mode_button:
            setEditMode(true);
            break;
        case R.id.cancel_new_tv:
            setEditMode(false);
            break;
        // Works as a toggle on the current page only: it clears the selection when everything is
        // selected and otherwise selects all.
        case R.id.select_all_new_tv: {
            AlbumListDisplay display = getCurrentHandlerView();
            if (isSelectAll) {
                display.clearSelection();
            } else {
                display.selectAll();
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Moves the pager without animation, and only when it is not already on that page.
     */
    private void selectView(int itemPosition) {
        Logger.info("AlbumFragment2New", "selectView() itemPosition:" + itemPosition);

        // 当前页不同时才切换
        if (viewPager != null && viewPager.getCurrentItem() != itemPosition)
            viewPager.setCurrentItem(itemPosition, false);
    }

    /**
     * Calls onShow only on the page at curIndex. An index larger than the page count falls back to
     * 0. After that the host activity is notified through onUiEvent.
     */
    public void showHandlerView(int curIndex) {
        currentIndex = curIndex;

        int handlersize = handlerViews.size();

        if (currentIndex > handlersize) {
            currentIndex = 0;
        }
        for (int i = 0; i < handlersize; i++) {
            if (currentIndex == i) {

                handlerViews.get(i).onShow();

            }

        }

        ((AbsActionbarActivity) activity).onUiEvent(16908801, null);

    }

    /**
     * Resets select-all and switches edit mode only on the current page; the other pages keep the
     * mode they had.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        isSelectAll = false;

        getCurrentHandlerView().setEditMode(editMode);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every page is resumed, not just the visible one.
        for (AbsHandlerView view : handlerViews) {
            view.onResume();
        }
    }

    /**
     * Returns the page at customTagIndex.
     */
    private AlbumListDisplay getCurrentHandlerView() {

        Logger.debug("AlbumFragment2New", "getCurHandlerView index = " + customTagIndex);

        return handlerViews.get(customTagIndex);
    }

    // ui操作---------------------------------------------------------------------------------------

    void handleTabSelected(TabLayout.Tab tab) {
        // Maps the tab position (0, TAB_VIDEOS, TAB_URGENT) to the matching select method; any
        // other position is ignored.
        if (tab.getPosition() == 0) {
            selectPhotosTab();
        } else if (TAB_VIDEOS == tab.getPosition()) {
            selectVideosTab();
        } else if (TAB_URGENT == tab.getPosition()) {
            selectUrgentTab();
        }
    }

    // ui操作---------------------------------------------------------------------------------------

    final void selectPhotosTab() {
        // Selecting the tab that is already current does nothing, so onShow is not run a second
        // time for the same page.
        if (customTagIndex != TAB_PHOTOS) {
            customTagIndex = TAB_PHOTOS;
            selectView(customTagIndex);
            showHandlerView(customTagIndex);
        }
    }

    final void selectVideosTab() {
        Logger.info("AlbumFragment2New", "doVideoClick() customTagIndex:" + customTagIndex);
        if (customTagIndex != TAB_VIDEOS) {
            customTagIndex = TAB_VIDEOS;
            selectView(customTagIndex);
            showHandlerView(customTagIndex);
        }
    }

    final void selectUrgentTab() {
        if (customTagIndex != TAB_URGENT) {
            customTagIndex = TAB_URGENT;
            selectView(customTagIndex);
            showHandlerView(customTagIndex);
        }
    }

    final void updateSelectText() {
        // Only edit mode shows this label. It reads unselect-all when everything is selected and
        // select-all otherwise.
        if (isEditMode && selectAllButton != null) {
            if (isSelectAll) {
                selectAllButton.setText(R.string.fmcomm_all_unselect);
            } else {
                selectAllButton.setText(R.string.fmcomm_all_select);
            }
        }
    }

    /*---event-------------------------------------------------------------------------------------*/

    @Override
    public boolean onEvent(int eventId, Object data) {
        switch (eventId) {
        case 65538:
        case 198657: {

            // Either subscribed event makes every page run onShow again, not only the current one.
            // The result is always false.
            for (int i = 0, len = handlerViews.size(); i < len; i++) {
                ((AbsHandlerView) handlerViews.get(i)).onShow();

            }

        }
            break;
        default:
            break;
        }

        return false;
    }

}
