/*
 * Adds tab behaviour to AbsFragment: a created flag set after the base view creation, a visibility
 * flag mirrored onto an optional tab view, and default tab hooks for subclasses to override.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

public abstract class AbsTabFragment extends AbsFragment {
    private boolean created = false;
    protected User currentUser;

    public boolean visible = true;
    public abstract void onVisibilityChanged(boolean visibility);

    private View tabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set only after the base call returns, so a ReinitException thrown there leaves it false.
        created = true;

        return view;
    }

    public boolean isCreated()
    {
        return created;
    }

    protected void setTabView(View tabView)
    {
        this.tabView = tabView;
        // Applies the stored flag at once, so a visibility set before the tab view existed still
        // takes effect.
        setVisible2(visible);
    }

    public void setVisible2(boolean visible)
    {
        // Stored even without a tab view, so setTabView can apply it later.
        this.visible = visible;

        if (tabView != null)
        {
            tabView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     *
     * @return 当前Fragment管哪个标签索引
     */
    public int getTabIndex() {
        return 0;
    }

    public boolean isBackEnabled(){
        return true;
    }

    public void onPrepareTabMenu(Menu menu,boolean isShow){

    }

    /**
     *
     * @return Fragment所要绘制的MenuItem
     */
    public View getTabMenuView() {
        return null;
    }

    public boolean hasOptionsMenuItems() {
        return false;
    }


    public void setUser(User user) {
        this.currentUser = user;
    }
}
