package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * RecyclerView列表项点击监听接口
 */
public interface ItemClickListener {
    /**
     * 列表项点击回调
     */
    void onItemClick(View view, int position);
}
