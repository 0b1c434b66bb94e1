/*
 * An empty tab page: it runs the base view setup but shows a bare FrameLayout, takes its title
 * from a string resource, needs no live data and ignores visibility changes.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririrex.app.R;

/**
 * 主界面中间的分享页签。页面本身不显示内容，分享入口是点击页签弹出的分享菜单
 */
public class ShowShareFramgent extends AbsTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base call still runs its setup, but the view it returns is dropped in favour of an
        // empty frame.
        return new FrameLayout(getContext());
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.main_tab_share);
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // the page has nothing that loads or plays
    }
}
