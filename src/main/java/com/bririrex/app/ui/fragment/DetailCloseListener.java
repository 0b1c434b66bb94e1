/*
 * Callback with a single method, onClose, for when a detail panel closes.
 */
package com.bririrex.app.ui.fragment;

/**
 * 运动详情面板的关闭回调
 */
public interface DetailCloseListener {
    void onClose();
}
