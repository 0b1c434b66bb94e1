/*
 * Shows a track's elevation, duration and speed chart inside an inflated track-info layout. The
 * constructor binds the child views and fills the texts from resfrag.track, so that track must be
 * set, and setTrack refreshes only the texts. Points arrive separately through setPoints, which
 * feeds the chart. showPosition then moves the play indicator over the same list, so setPoints
 * must come first.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.SimpleLineChartView;
import com.bririrex.app.ui.widget.TrackPlayIndicatorView;

import java.util.List;

/**
 * 轨迹信息的视图
 *
 */
public class TrackInfoView extends HandlerViewBase {
    private MotionTrack track;
    private List<LocationSnapshot> trackPoints;
    private SimpleLineChartView chartView;
    private TrackPlayIndicatorView playIndicator;
    private TextView addElevationView;
    private TextView topElevationView;
    private TextView averageElevationView;
    private TextView totalTimeView;
    private Resfrag resfrag;

    public TrackInfoView(Context context, Resfrag resfrag) {
        super(context, View.inflate(context, R.layout.widget_track_info, null));
        this.context = context;
        this.resfrag = resfrag;
        this.track = resfrag.track;
        bindViews();
        refreshTexts();
    }

    private void bindViews() {
        addElevationView = (TextView) findViewById(R.id.add_elevation_view);
        topElevationView = (TextView) findViewById(R.id.top_elevation_view);
        averageElevationView = (TextView) findViewById(R.id.average_elevation_view);
        totalTimeView = (TextView) findViewById(R.id.total_time_view);
        chartView = (SimpleLineChartView) findViewById(R.id.line_chart_view);
        playIndicator = (TrackPlayIndicatorView) findViewById(R.id.play_indicator_view);
    }

    public void setTrack(MotionTrack track) {
        this.track = track;
        refreshTexts();
    }

    private void refreshTexts() {
        // Each elevation goes through DeviceUtils.convertHeight and is shown with one decimal; the
        // unit labels below are picked from pairs of string resources by
        // DeviceUtils.getUnitString.
        addElevationView.setText(StringUtils.formatOneDecimal(DeviceUtils.convertHeight(track.addElevation)));
        topElevationView.setText(StringUtils.formatOneDecimal(DeviceUtils.convertHeight(track.topElevation)));
        averageElevationView.setText(StringUtils.formatOneDecimal(DeviceUtils.convertHeight(track.averageElevation)));

        TextView unitView = (TextView) findViewById(R.id.add_elevation_unit_view);
        unitView.setText(DeviceUtils.getUnitString(R.string.unit_metre_m, R.string.unit_feet));
        unitView = (TextView) findViewById(R.id.top_elevation_unit_view);
        unitView.setText(DeviceUtils.getUnitString(R.string.unit_height_uphill, R.string.unit_height_uphill_e));
        unitView = (TextView) findViewById(R.id.average_elevation_unit_view);
        unitView.setText(DeviceUtils.getUnitString(R.string.unit_height_estimate, R.string.unit_height_estimate_e));

        // totalTime is multiplied by 1000 in long arithmetic before formatting.
        totalTimeView.setText(TimeUtils.formatDuration(track.totalTime * 1000L));

        // 设置速度曲线图
        chartView.setType(1);
        unitView = (TextView) findViewById(R.id.chart_speed_unit_view);
        unitView.setText(DeviceUtils.getUnitString(R.string.unit_speed_km_h, R.string.unit_speed_mph_e));
    }

    public void setPoints(List<LocationSnapshot> points) {
        this.trackPoints = points;
        // The chart receives the current track along with the points, so a later setTrack leaves
        // the chart drawn with the earlier track until setPoints runs again.
        chartView.setValue(this.trackPoints, track);
    }

    public void showPosition(int index) {
        // Each call hands the indicator the whole point list again before moving it to the given
        // index.
        playIndicator.setValue(trackPoints, 1);
        playIndicator.setCurNedTranIndex(index);
    }


    /**
     * 清除轨迹的播放指示
     */
    public void clearIndicator() {
        playIndicator.stopDraw();
    }

}
