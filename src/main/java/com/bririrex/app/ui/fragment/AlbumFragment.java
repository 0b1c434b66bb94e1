/*
 * Album tab: it builds a container holding a photo-mode handler view chosen from SdkConfig, plus a
 * separate menu view whose two text tabs, all and mine, switch which handler view is shown.
 * Lifecycle events reach the handler views only after the tab is first shown, which firstShow
 * tracks. Each resume, and each time the tab becomes visible, schedules refreshTask 300 ms later
 * on a WeakHandler and drops any earlier pending post. The activity must be an
 * AbsActionbarActivity, since it is cast to one during setup and when the selection or the
 * switching rule changes.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.handlerview.AbsHandlerView;
import com.bririrex.app.ui.handlerview.AlbumPhotosModeView;
import com.bririrex.app.ui.handlerview.car.AlbumPhotosModeView4Car;
import com.bririrex.app.ui.third.roadeyes.handlerview.AlbumPhotosModeViewRE;

import java.util.ArrayList;

/**
 * 文件夹Tab,相册
 */
public class AlbumFragment extends AbsTabFragment implements View.OnClickListener {

    private View menuView;
    private TextView tabAll;
    private TextView tabMine;
    private FrameLayout container;
    /**
     * Index of the visible handler view; tabSelected tracks the same choice for the menu tabs so
     * that repeat clicks are ignored.
     */
    int selectedIndex = 0;

    private boolean firstShow=true;

    private boolean canSwitch = true;

    private int tabSelected = 0;

    private ArrayList<AbsHandlerView> handlerViews = new ArrayList<AbsHandlerView>();

    private Runnable refreshTask = new AlbumModeRefreshRunnable(this);
    private WeakHandler<AlbumFragment> handler = new AlbumHandler(this, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.title = getStringRes(R.string.main_nav_dir);
        this.container = (FrameLayout) inflater.inflate(R.layout.pftr_fragment_menu_container,null);
        // The container starts hidden: the flag is set false before setTabView applies it.
        setVisible2(false);
        setTabView(this.container);
        if (SdkConfig.isRoadEyes()) {
            // Inserted at index 0, ahead of any child the inflated layout already has.
            this.container.addView(new AlbumPhotosModeViewRE(activity),0);
        }else if (SdkConfig.isCarMode()){
            this.container.addView(new AlbumPhotosModeView4Car(activity), 0);
        }else {
            this.container.addView(new AlbumPhotosModeView(activity), 0);
        }
        //menuView
        menuView = inflater.inflate(R.layout.pftr_select_orientation_dialog, null);
        tabAll = (TextView) menuView.findViewById(R.id.tx_screenorientation_all);
        tabMine = (TextView) menuView.findViewById(R.id.tx_screenorientation_mine);
        tabAll.setOnClickListener(this);
        tabMine.setOnClickListener(this);

        int count = this.container.getChildCount();
        for (int i=0; i<count; i++){
            // Every child of the container must be an AbsHandlerView or this cast throws; each one
            // gets the activity, this fragment and the saved state.
            AbsHandlerView absHandlerView = (AbsHandlerView) this.container.getChildAt(i);
            handlerViews.add(absHandlerView);
            absHandlerView.setContainer((AbsActionbarActivity) activity,this,savedInstanceState);
        }
        return this.container;
    }

    @Override
    public View getTabMenuView() {
        // The menu is offered only when album tabs are enabled and not hidden by configuration.
        return SdkConfig.albumTabsEnabled && !SdkConfig.hideAlbumTabs() ? menuView : null;
    }


    @Override
    public void onDestroy() {
        // The base teardown, which cancels registered tasks, runs before the handler views are
        // destroyed and queued messages are dropped.
        super.onDestroy();
        for (AbsHandlerView handlerView : handlerViews) {
            handlerView.onDestroy();
        }
        handler.removeAllMessages();
    }

    public void selectView(int index) {
        this.selectedIndex = index;
        int size = handlerViews.size();
        // An index above the number of views falls back to 0.
        if (selectedIndex > size) {
            selectedIndex = 0;
        }
        AbsHandlerView handlerView = null;
        // The view at the chosen index is shown and told onShow; every other view is set GONE.
        for (int i=0; i<size; i++) {
            handlerView = handlerViews.get(i);
            if (selectedIndex == i){
                handlerView.setVisibility(View.VISIBLE);
                handlerView.onShow();
            }else {
                handlerView.setVisibility(View.GONE);
            }
        }

        ((AbsActionbarActivity)activity).onUiEvent(16908801,null);
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (AbsHandlerView handlerView : handlerViews) {
            handlerView.onHide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the first show, the handler views are not asked to write into outState.
        if (!firstShow){
            for (AbsHandlerView handlerView : handlerViews) {
                handlerView.restoreState(outState);
            }
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed on only after the first show, because onVisibilityChanged
        // delivers the first onResume.
        if (!firstShow){
            for (AbsHandlerView handlerView : handlerViews) {
                handlerView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        Logger.info("AlbumFragment", "onResume");
        super.onResume();
        if (!firstShow){
            for (AbsHandlerView handlerView : handlerViews) {
                handlerView.onResume();
            }
            // Removing first keeps at most one refresh pending.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 300);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // The first time the tab becomes visible, each handler view gets its first onResume. Every
        // time it becomes visible, the refresh is rescheduled; hiding the tab does nothing.
        if (visibility && firstShow){
            firstShow=false;
            for (AbsHandlerView handlerView : handlerViews) {
                handlerView.onResume();
            }
        }
        if (visibility){
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask,300);
        }
    }

    @Override
    public boolean isBackEnabled() {
        // Example: visible with index 1 selected gives false; hidden, or with index 0 selected,
        // gives true, as long as switching is allowed.
        return canSwitch && (!visible || selectedIndex != 1);
    }

    /**
     * 是否允许在Tab间切换
     */
    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
        ((AbsActionbarActivity)activity).onUiEvent(16908801, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_screenorientation_all:
                // A click on the tab already selected is ignored. Otherwise both backgrounds are
                // cleared, the clicked tab gets the selected style, the other gets the normal text
                // colour, and then the view at that index is shown.
                if (tabSelected != 0)
                {
                    tabSelected = 0;
                    tabAll.setBackgroundDrawable(null);
                    tabAll.setBackgroundResource(R.drawable.common_tab_ab_selected);
                    tabAll.setTextColor(activity.getResources().getColor(R.color.common_text_tab_ab_selected));

                    tabMine.setBackgroundDrawable(null);
                    tabMine.setTextColor(activity.getResources().getColor(R.color.common_text_tab_ab_normal));

                    selectView(tabSelected);
                }
                break;
            case R.id.tx_screenorientation_mine:
                if (tabSelected != 1)
                {
                    tabSelected = 1;
                    tabAll.setBackgroundDrawable(null);
                    tabAll.setTextColor(activity.getResources().getColor(R.color.common_text_tab_ab_normal));

                    tabMine.setBackgroundDrawable(null);
                    tabMine.setBackgroundResource(R.drawable.common_tab_ab_selected);
                    tabMine.setTextColor(activity.getResources().getColor(R.color.common_text_tab_ab_selected));

                    selectView(tabSelected);
                }
                break;
        }
    }
}
