package com.bririrex.app.ui.handlerview;

/**
 * 公用数据改变
 */
public interface DataChangeListener {
    /**
     * 刷新数据
     */
    public void onDataChanged();
}
