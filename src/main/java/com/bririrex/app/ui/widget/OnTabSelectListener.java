package com.bririrex.app.ui.widget;

/**
 * 页签选择监听器
 */
public interface OnTabSelectListener {

    /***
     * @param position 点击的位置
     */
    void onTabSelected(int position);
}
