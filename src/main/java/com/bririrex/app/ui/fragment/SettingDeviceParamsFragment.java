/*
 * Shows one of several device parameter pages, chosen by an integer mode. init stores the device,
 * the settings manager and the mode. onCreateView inflates the layout and runs initViews, which
 * finds the views, hides every section except the one for the mode, attaches listeners and fills
 * the lists from the device's DeviceParams. The seek bar, the lists and the quality header are
 * filled whatever the mode is; only their visibility differs. init must run before the view is
 * created, because bindData reads deviceInfo and getTitle reads mode.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.SelectableListAdapter;
import com.bririrex.app.ui.widget.VoiceSeekBar;

/**
 * 设备参数设置界面
 */
public class SettingDeviceParamsFragment extends AbsFragment {
    protected VoiceSeekBar voiceSeekBar;
    /**
     * Picks the visible section: 0 shows the volume seek bar, 1 the voice layout, 3 the operate
     * layout and 4 the first list layout. Any other value, such as 2, leaves all four hidden.
     */
    int mode;
    DeviceManager deviceSettings;
    DeviceInfo deviceInfo;
    private LayoutInflater inflater;
    private View rootView;
    private View paramVoiceLayout;
    private ListView secondList, firstList, thirdList;
    SelectableListAdapter firstAdapter;
    SelectableListAdapter secondAdapter;
    String[] secondItems;
    String[] firstItems;
    TextView firstValueText;
    TextView timeText;
    String timeFormat = "";

    /**
     * Must be called before onCreateView, because bindData dereferences deviceInfo and
     * showModeSection and getTitle read mode.
     */
    public void init(DeviceInfo device, int settingMode) {
        deviceSettings = SdkManager.getInstance().settingsManager;
        deviceInfo = device;
        this.mode = settingMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so the container is not used to resolve the
        // root's layout params.
        rootView = inflater.inflate(R.layout.setting_device_params, null);
        this.inflater = inflater;
        initViews();
        return rootView;
    }

    /**
     * All views must be looked up before showModeSection, bindListeners and bindData, because each
     * of them uses these fields.
     */
    private void initViews() {
        voiceSeekBar = (VoiceSeekBar) rootView.findViewById(R.id.setting_device_voice_seekbar);
        secondList = (ListView) rootView.findViewById(R.id.setting_params_second_list);
        timeText = (TextView) rootView.findViewById(R.id.setting_params_first_desc);
        firstValueText = (TextView) rootView.findViewById(R.id.setting_params_first_value);
        thirdList = (ListView) rootView.findViewById(R.id.setting_params_third_list);
        paramVoiceLayout = rootView.findViewById(R.id.param_voice_layout);
        firstList = (ListView) rootView.findViewById(R.id.setting_params_first_list);

        showModeSection();
        bindListeners();
        bindData();
    }

    // 根据设置类型只显示对应的区域
    private void showModeSection() {
        // Every section is hidden first, so that afterwards at most the one matching mode is
        // visible.
        voiceSeekBar.setVisibility(View.GONE);
        paramVoiceLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.setting_params_first_list_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.params_operate_layout).setVisibility(View.GONE);
        switch (mode) {
            case 0:
                voiceSeekBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                paramVoiceLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                rootView.findViewById(R.id.params_operate_layout).setVisibility(View.VISIBLE);
                break;
            case 4:
                rootView.findViewById(R.id.setting_params_first_list_layout).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindData() {
        // timeFormat takes one string argument, which receives the duration formatted by TimeUtils
        // below.
        timeFormat = getStringRes(R.string.setting_device_params_time);
        DeviceParams dp = deviceInfo.params;
        voiceSeekBar.setVoice(dp.speakerTurn);
        // The five-duration check runs before the four-duration one.
        if (deviceInfo.isFiveDurationModel()) {
            firstItems = getAppResources().getStringArray(R.array.setting_cam_params_time_five);
        } else if (deviceInfo.isFourDurationModel()) {
            firstItems = getAppResources().getStringArray(R.array.setting_cam_params_time_four);
        } else {
            firstItems = getAppResources().getStringArray(R.array.setting_params_time_items);
        }
        // The durations go to the loop time list (mode 1), the levels to the lists of modes 4 and 3.
        firstAdapter = new SelectableListAdapter(getActivity(), firstItems, null, R.layout.setting_list_time_item, dp.cycleRecordSpace);
        firstList.setAdapter(firstAdapter);
        secondItems = getAppResources().getStringArray(R.array.setting_params_level_items);
        // The quality page's header, as a pick on it sets it. Seconds are converted to
        // milliseconds for formatDuration. For example, 180 s becomes 180000 ms.
        int ss = dp.getRecordSeconds(dp.imageQuality, false);
        String videoHintText = getStringRes(R.string.setting_device_params_item_4);
        String videoTimeText = String.format(timeFormat, String.valueOf(TimeUtils.formatDuration(ss * 1000)));
        // A negative imageQuality leaves the label after the colon empty instead of indexing
        // secondItems. A non-negative value must be below the level array's length; for example, 1
        // shows the hint, ": " and secondItems[1].
        firstValueText.setText(videoHintText + ": " + (dp.imageQuality < 0 ? "" : secondItems[dp.imageQuality]));
        timeText.setText(videoTimeText);
        // In mode 4 the initial selection is imageQuality, so the list and the header above show
        // the same level; every other mode uses displayMode.
        secondAdapter = new SelectableListAdapter(getActivity(), secondItems, R.layout.setting_list_time_item, mode == 4 ? dp.imageQuality : dp.displayMode);
        secondList.setAdapter(secondAdapter);
        // secondList and thirdList share one adapter instance, so both show the same items and the
        // same initial selection.
        thirdList.setAdapter(secondAdapter);
    }

    private void bindListeners() {
        // One listener instance is shared by the lists.
        ParamsItemClickListener l = new ParamsItemClickListener(this);
        firstList.setOnItemClickListener(l);
        secondList.setOnItemClickListener(l);
        thirdList.setOnItemClickListener(l);
        voiceSeekBar.setOnVoiceChangeListener(new VoiceChangeListener(this));
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        // Only modes 0, 4 and 3 have a title; mode 1 and any other value return null.
        if (mode == 0) {
            return getStringRes(R.string.setting_device_voice_title);
        } else if (4 == mode) {
            return getStringRes(R.string.setting_device_params_item_4);
        } else if (3 == mode) {
            return getStringRes(R.string.setting_device_params_item_3);
        }
        return null;
    }
}
