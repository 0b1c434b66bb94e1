/*
 * Shows one driving record. It inflates one of two layouts by mode and looks up the score circle,
 * event counters, start and end lines, mileage, duration and speed views; bindTrack then fills
 * them from a track. Mode 0 shows the title and formats times with the time format, other modes
 * hide it and use the date format. Distance and speed pass through DeviceUtils.convertSpeed and
 * get a kilometre or mile unit label.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.consts.SdkUrls;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.handlerview.HandlerViewBase;

/**
 * 驾驶管家报告
 */
public class DriveReportView extends HandlerViewBase {
    private TextView titleText;// 标题
    private View divider;// 分割线
    private LinearLayout container;// 容器
    private TextView mileageText;// 行驶里程
    private TextView durationText;// 行驶时长
    private TextView avgSpeedText;// 平均速度
    private TextView startTimeText;// 开始时间
    private TextView endTimeText; // 结束时间
    private TextView accelerationText;// 急加速
    private TextView brakesText;// 急减速
    private TextView turnText;// 急转弯
    /**
     * Must be 0 or 1, since initViews looks up views in the layout inflated for those values.
     */
    private int mode;// 显示方式：0或1
    private DriveScoreCircleProgress scoreCircle;// 分数圈
    private LinearLayout sensorLayout;

    public DriveReportView(Context context, int mode) {
        super(context, null);
        this.mode = mode;
        if (mode == 0) {
            setView(View.inflate(context, R.layout.drive_record_detail, null));
        } else if (mode == 1) {
            setView(View.inflate(context, R.layout.drive_record_detail_2, null));
        }
        initViews();
    }

    private void initViews() {
        scoreCircle = (DriveScoreCircleProgress) findViewById(R.id.drive_circle);
        sensorLayout =  (LinearLayout) findViewById(R.id.drive_callong);
        titleText = (TextView) findViewById(R.id.drive_tip);
        // The title shows only in mode 0.
        titleText.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        container = (LinearLayout) findViewById(R.id.drive_data_container);
        divider = findViewById(R.id.divider);
        startTimeText = (TextView) findViewById(R.id.drive_start_time);
        endTimeText = (TextView) findViewById(R.id.drive_end_time);
        accelerationText = (TextView) findViewById(R.id.drive_jishuju);
        brakesText = (TextView) findViewById(R.id.drive_jijianshu);
        turnText = (TextView) findViewById(R.id.drive_jizhuanwan);
        mileageText = (TextView) findViewById(R.id.drive_dis);
        durationText = (TextView) findViewById(R.id.drive_time);
        avgSpeedText = (TextView) findViewById(R.id.drive_speed);
    }

    public void bindTrack(Resfrag resfrag) {
        // A null record or null track leaves every view as it is, so the view keeps whatever was
        // bound before.
        if (resfrag != null && resfrag.track != null) {
            MotionTrack track = resfrag.track;
            scoreCircle.setScore(track.score);
            accelerationText.setText(String.valueOf(track.accelerationNum));
            brakesText.setText(String.valueOf(track.brakesNum));
            turnText.setText(String.valueOf(track.turnNum));
            // Start and end lines both use the driver_start_time string, filled with a formatted
            // time and a location.
            startTimeText.setText(context.getString(R.string.driver_start_time, TimeUtils.format(track.createTime,
                    mode == 0 ? SdkUrls.getTimeFormat() : SdkUrls.getDateFormat(), true), track.getLocationStart(false)));
            // End time is createTime plus totalTime scaled by 1000; e.g. a totalTime of 90 adds
            // 90000 to createTime.
            endTimeText.setText(context.getString(R.string.driver_start_time, TimeUtils.format(
                    track.createTime + track.totalTime * 1000L, mode == 0 ? SdkUrls.getTimeFormat() : SdkUrls.getDateFormat(),
                    true), track.getLocationEnd(false)));
            // totalMileage is divided by 1000 before conversion; e.g. 2500 becomes 2.5, then one
            // decimal is shown after the unit conversion.
            mileageText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(track.totalMileage / 1000.0f)) +
                    DeviceUtils.getUnitString(R.string.unit_km, R.string.unit_mile));
            // Only the first two strings returned by splitDuration are joined to form the
            // displayed duration.
            String[] dura = TimeUtils.splitDuration(track.totalTime * 1000L);
            durationText.setText(dura[0] + dura[1]);
            avgSpeedText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(track.avgSpeed / 1000.0f)) +
                    DeviceUtils.getUnitString(R.string.unit_speed_km_h, R.string.unit_speed_mph_e));
            // The views are hidden for a track with sensorStatus 0 and shown again otherwise, so a
            // reused view follows the track it is currently bound to.
            if(track.sensorStatus==MotionTrack.SENSOR_STATUS_NULL){
                scoreCircle.setVisibility(View.GONE);
                sensorLayout.setVisibility(View.GONE);
            } else {
                scoreCircle.setVisibility(View.VISIBLE);
                sensorLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
