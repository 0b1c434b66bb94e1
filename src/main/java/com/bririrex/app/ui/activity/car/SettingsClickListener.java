/*
 * Single click handler for the advanced settings screen, dispatching on the clicked view's id:
 * back, paging the scroll view, the OSD and auto-lock switches, the G-sensor level dialog, storage
 * refresh and storage formatting. The OSD switch goes out as a request through notifyEvent, while
 * auto-lock is written to the settings config, saved through configDao and then broadcast. The
 * G-sensor dialog it builds is kept on the activity and shared with GsensorItemClickListener and
 * GsensorDialogDismissListener, which reach the activity through this listener. Unlisted ids are
 * ignored.
 */
package com.bririrex.app.ui.activity.car;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.ColorListAdapter;
import com.bririrex.app.ui.widget.dialog.BaseDialog;

class SettingsClickListener implements View.OnClickListener {
    final DeviceAdvancedSettingActivity activity;

    SettingsClickListener(DeviceAdvancedSettingActivity setting) {
        activity = setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back: { // back button clicked
                // Back is handled by onReady rather than by finishing here.
                activity.onReady();
            }
            break;

            case R.id.scroll_up: { // up button clicked
                // Page scrolling looks the scroll view up by id on each click instead of keeping
                // it.
                ScrollView scroll = (ScrollView) activity.findViewById(R.id.scroll_layout);
                scroll.pageScroll(View.FOCUS_UP);
            }
            break;

            case R.id.scroll_down: { // down button clicked
                ScrollView scroll = (ScrollView) activity.findViewById(R.id.scroll_layout);
                scroll.pageScroll(View.FOCUS_DOWN);
            }
            break;

            case R.id.device_enable_gsensor_switch: { // osd switch clicked
                RequestParams params = new RequestParams();
                // A switch has already toggled when its click arrives, so the value sent under
                // osd_switch is the new state, on or off.
                params.intParams.put("osd_switch", activity.enableSwitch.isChecked() ?
                        "on" : "off");
                activity.notifyEvent(1, params);
            }
            break;

            case R.id.device_enable_auto_restart_switch: { // autolock switch clicked
                // The flag is set on the shared config object, saved with configDao, and then sent
                // with the new value as the message argument.
                activity.settingsManager.config.autoLock = activity.autoSwitch.isChecked();
                activity.settingsManager.configDao.update(activity.settingsManager.config);
                activity.settingsManager.notifyMessage(393475, activity
                        .settingsManager.config.autoLock);
            }
            break;

            case R.id.device_gsensor_level_text: { // gsensor setting row clicked, show dialog
                // The dialog is built only once and then reused. Its adapter's initial selection
                // is the gsensorMode at build time.
                if (null == activity.confirmDialog) {
                    activity.confirmDialog = new BaseDialog(activity.getSafeContext(),
                            "car_setting_gsensor_dlg");
                    View contentView = View.inflate(activity.context, R.layout.view_dialog_gsensor_normal, null);
                    ((TextView) contentView.findViewById(R.id.dialog_title)).setText(R.string
                            .setting_gsensor);
                    contentView.findViewById(R.id.dialog_close_button).setOnClickListener(new GsensorDialogDismissListener(this));
                    GridView gsensorLevel = (GridView) contentView.findViewById(R.id.gsensor_list);
                    String[] items = activity.getResources().getStringArray(R.array
                            .setting_gsensor_value_normal_titles);
                    ColorListAdapter adapter = new ColorListAdapter(activity.getSafeContext(),
                            items,
                            null,
                            null,
                            activity.deviceInfo.gsensorMode);
                    gsensorLevel.setAdapter(adapter);
                    int count = items.length;
                    int itemSize = activity.getResources().getDimensionPixelSize(R.dimen
                            .gsensor_level_dimen);
                    DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(activity.getSafeContext());
                    // The levels and their gaps share the screen's current width, which the
                    // dialog has to fit in.
                    int maxDimen = metrics.widthPixels;
                    // With 3 levels of 100 px on a 1080 px wide screen, spacing is (1080 - 300) /
                    // 6 = 130 px, each side margin is 104 px and the grid is 300 + 2 * 130 = 560
                    // px wide; integer division drops any remainder.
                    int hSapcing = (maxDimen - itemSize * count) / (count + 3);
                    gsensorLevel.setNumColumns(count);
                    gsensorLevel.setHorizontalSpacing(hSapcing);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                            gsensorLevel.getLayoutParams();
                    layoutParams.leftMargin = (int) ((double) hSapcing * 0.8);
                    layoutParams.rightMargin = (int) ((double) hSapcing * 0.8);
                    // The width covers the columns and the count - 1 gaps between them, with no
                    // gap at the outer edges.
                    layoutParams.width = itemSize * count + (count - 1) * hSapcing;
                    gsensorLevel.setLayoutParams(layoutParams);
                    gsensorLevel.setOnItemClickListener(new GsensorItemClickListener(this, adapter));
                    activity.confirmDialog.setContentView(contentView, new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // show runs on every click and reuses the dialog built earlier; outside-touch
                // cancelling is set again after each show.
                activity.confirmDialog.show();
                activity.confirmDialog.setCanceledOnTouchOutside(true);
            }
            break;

            case R.id.device_wifi_password_text: { // update storage status
                activity.refreshStorage();
            }
            break;
            case R.id.sdcard_format_text: { // format storage
                // While storage.busy is set, no format dialog opens and a tip is shown instead.
                if (!activity.storage.busy) {
                    activity.showFormatDialog();
                } else {
                    ToastUtils.show(R.string.setting_storage_tips);
                }
            }
            break;

            default:
                break;
        }
    }
}
