/*
 * Shows a track's statistics, a line chart and a playback indicator for one Resfrag. The
 * constructor and setResfrag both take the track from the Resfrag and write peak speed, average
 * speed and total time. Chart data and indicator position are fed separately through
 * setTrackPoints and setCurrentIndex, which share the stored point list.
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
 * 轨迹详情view
 */
public class TrackDetailView extends HandlerViewBase {
    private Resfrag                       resfrag;
    private MotionTrack                   track;
    /**
     * The last list given to setTrackPoints; it is null until then and is passed as-is to the
     * indicator by setCurrentIndex.
     */
    private List<LocationSnapshot>        trackPoints;
    private TextView                      peakSpeedText;
    private TextView                      avgSpeedText;
    private TextView                      totalTimeText;
    private SimpleLineChartView           lineChart;
    private TrackPlayIndicatorView        playIndicator;

    public TrackDetailView(Context context, Resfrag resfrag) {
        super(context, View.inflate(context, R.layout.view_resfrag_detail, null));
        this.context = context;
        this.resfrag = resfrag;
        this.track = resfrag.track;
        bindViews();
        updateStats();
    }
    
    private void bindViews() {
        peakSpeedText = (TextView) findViewById(R.id.peak_speed_text);
        avgSpeedText = (TextView) findViewById(R.id.avg_speed_text);
        totalTimeText = (TextView) findViewById(R.id.total_time_text);
        lineChart = (SimpleLineChartView) findViewById(R.id.simple_line_chart);
        playIndicator = (TrackPlayIndicatorView) findViewById(R.id.track_play_indicator);
        
        ((TextView) findViewById(R.id.peak_speed_label_text))
            .setText(DeviceUtils.getUnitString(R.string.message_center_resfrag_peak_speed_label, R.string.message_center_resfrag_peak_speed_label_imperial));
        ((TextView) findViewById(R.id.avg_speed_label_text))
            .setText(DeviceUtils.getUnitString(R.string.message_center_resfrag_avg_speed_label, R.string.message_center_resfrag_avg_speed_label_imperial));
        ((TextView) findViewById(R.id.total_time_label_text))
            .setText(DeviceUtils.getUnitString(R.string.message_center_resfrag_total_time_label, R.string.message_center_resfrag_so_far_time_label));
    }

    public void setResfrag(Resfrag resfrag) {
        this.resfrag = resfrag;
        this.track = resfrag.track;
        updateStats();
    }
    
    private void updateStats() {
        // Speeds are divided by 1000f before convertSpeed; for example, a stored 36000 becomes
        // 36.0 before unit conversion.
        peakSpeedText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(track.peakSpeed / 1000f)));
        avgSpeedText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(track.avgSpeed / 1000f)));
        // The long literal 1000l makes the multiplication use long arithmetic; for example, 90
        // becomes 90000 before formatDuration.
        totalTimeText.setText(TimeUtils.formatDuration(track.totalTime * 1000l));
        // Resets the chart type on each stats update; the chart data itself changes only through
        // setTrackPoints.
        lineChart.setType(0);
    }
    
    public void setTrackPoints(List<LocationSnapshot> trackPoints) {
        this.trackPoints = trackPoints;
        lineChart.setValue(trackPoints, track);
    }
    
    public void setCurrentIndex(int index) {
        // Reloads the indicator with the stored points on every call before moving it to index, so
        // setTrackPoints should come first.
        playIndicator.setValue(trackPoints, 0);
        playIndicator.setCurNedTranIndex(index);
    }
    
    public void clearIndicator() {
        playIndicator.stopDraw();
    }
}
