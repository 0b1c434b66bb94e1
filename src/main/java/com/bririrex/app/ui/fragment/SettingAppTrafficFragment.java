/*
 * Defines a settings page whose only behaviour is to return its title from
 * R.string.app_section_traffic and report false from needsLiveData.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;

/**
 * App settings fragment.
 */
public class SettingAppTrafficFragment extends AbsFragment {

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.app_section_traffic);
    }

}
