/*
 * Minimal device-details settings screen: it never requests live video and takes its title from
 * the setting_item_details string.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;

public class SettingDeviceInfoFragment extends AbsFragment {

    /*
     * 设置Title是否需要显示实时影像 如果需要显示实时影像就覆盖此方法并返回true
     */
    @Override
    protected boolean needsLiveData() {
        return false;
    }

    /*
     * 自定义Title
     */
    @Override
    public String getTitle() {
        return getStringRes(R.string.setting_item_details);
    }
}
