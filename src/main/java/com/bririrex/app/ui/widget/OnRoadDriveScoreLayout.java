/*
 * Shows one drive's summary by inflating on_road_drive_score_layout into this padded vertical
 * layout and filling its text views from a Resfrag's MotionTrack. All constructors chain into the
 * three-argument one, which sets the padding and orientation and then looks up the views once.
 * bindResfrag can be called again and again and overwrites every field each time.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.consts.SdkUrls;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.ui.helper.DisplayUtil;

/** 
 * 类说明： 显示驾驶评分界面
 *
 */

public class OnRoadDriveScoreLayout extends LinearLayout{

    private View contentView;
    private TextView startTimeView, mileageView, durationView, avgSpeedView, endTimeView, scoreView,
            accelerationView, brakesView, turnsView, durationUnitView;
    private Context context;
    
    public OnRoadDriveScoreLayout(Context context) {
        this(context,null);
    }
    
    public OnRoadDriveScoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public OnRoadDriveScoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The padding is 8dp on every side.
        int p = DisplayUtil.dip2px(context, 8);
        setPadding(p, p, p, p);
        setOrientation(VERTICAL);
        initViews(context);
    }
    
    private void initViews(Context context){
        this.context = context;
        // Inflating with this as root attaches the children and returns this layout, so
        // contentView is the layout itself and the plain findViewById on the next lines finds the
        // same views.
        contentView = LayoutInflater.from(context).inflate(R.layout.on_road_drive_score_layout, this);
        startTimeView = (TextView)contentView.findViewById(R.id.start_time);
        mileageView = (TextView)contentView.findViewById(R.id.mileage);
        durationView = (TextView)contentView.findViewById(R.id.duration);
        durationUnitView = (TextView)findViewById(R.id.duration_unit);
        avgSpeedView = (TextView)contentView.findViewById(R.id.avg_speed);
        scoreView = (TextView)contentView.findViewById(R.id.score_of_the_day);
        endTimeView = (TextView)contentView.findViewById(R.id.end_time);
        accelerationView = (TextView)contentView.findViewById(R.id.acceleration);
        brakesView = (TextView)contentView.findViewById(R.id.brakes);
        turnsView = (TextView)contentView.findViewById(R.id.turns);
    }
    
    public void bindResfrag(Resfrag resfrag){
        // A null resfrag or track returns early and leaves the previously bound text untouched.
        if(resfrag == null || resfrag.track == null){
            return;
        }
        MotionTrack track = resfrag.track;
        // The start and end lines share the startTime format, each filled with a formatted time
        // and a location.
        startTimeView.setText(context.getString(R.string.startTime, 
                TimeUtils.format(track.createTime, SdkUrls.getTimeFormat(), true),
                track.getLocationStart(false)));
        // createTime is in milliseconds and totalTime in seconds: a totalTime of 90 adds 90000 ms,
        // and 1000L keeps the product in long arithmetic.
        endTimeView.setText(context.getString(R.string.startTime,
                TimeUtils.format(track.createTime + track.totalTime * 1000L, SdkUrls.getTimeFormat(), true),
                track.getLocationEnd(false)));
        accelerationView.setText(context.getString(R.string.acceleration_number, track.accelerationNum));
        brakesView.setText(context.getString(R.string.brakes_number, track.brakesNum ));
        turnsView.setText(context.getString(R.string.turn_number, track.turnNum));
        scoreView.setText(String.valueOf(track.score));
        avgSpeedView.setText(MapUtils.formatSpeed(track.avgSpeed));
        // The unit views are looked up on every bind instead of being stored in fields.
        TextView avgSpeedUnitView = (TextView)contentView.findViewById(R.id.avg_speed_unit);
        avgSpeedUnitView.setText(DeviceUtils.getUnitString(R.string.track_speed, R.string.track_speed_us));
        mileageView.setText(MapUtils.formatMileage(track.totalMileage));
        TextView mileageUnitView = (TextView)contentView.findViewById(R.id.mileage_unit);
        mileageUnitView.setText(DeviceUtils.getUnitString(R.string.track_mileage, R.string.track_mileage_us));
        // Expects at least two entries: [0] is the number shown, and [1] goes into the
        // duration_unit format.
        String[] durationArray = TimeUtils.splitDuration(track.totalTime * 1000L);
        durationView.setText(durationArray[0]);
        durationUnitView.setText(context.getString(R.string.duration_unit, durationArray[1]));
    }

}
