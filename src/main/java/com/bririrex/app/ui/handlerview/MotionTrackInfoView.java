/*
 * Fills a fixed layout with a track's four best records: each slot shows a duration, and the third
 * and fourth slots also show a distance with its length unit. The constructor inflates the layout,
 * binds the text views once, then calls refresh. setTrack swaps the track and calls refresh again,
 * so the screen always reflects the latest track passed in. Values are written with one decimal,
 * and a slot without a record shows a dashed placeholder instead.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData.CarPropertyData;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;

/**
 * 运动轨迹信息view
 */
public class MotionTrackInfoView extends HandlerViewBase {
    /**
     * Source of every displayed value; replaced by setTrack and read only inside refresh.
     */
    private MotionTrack                                          track;
    private TextView                                             firstTimeText;
    private TextView                                             secondTimeText;
    private TextView                                             thirdTimeText;
    private TextView                                             thirdDistanceText;
    private TextView                                             fourthTimeText;
    private TextView                                             fourthDistanceText;

    public MotionTrackInfoView(Context context, MotionTrack track) {
        super(context, View.inflate(context, R.layout.view_motion_track_info, null));
        this.track = track;
        // Views must be bound before refresh, which writes into them.
        bindViews();
        refresh();
    }
    
    private void bindViews() {
        firstTimeText = (TextView) findViewById(R.id.first_record_time_text);
        secondTimeText = (TextView) findViewById(R.id.second_record_time_text);
        thirdTimeText = (TextView) findViewById(R.id.third_record_time_text);
        thirdDistanceText = (TextView) findViewById(R.id.third_record_distance_text);
        fourthTimeText = (TextView) findViewById(R.id.fourth_record_time_text);
        fourthDistanceText = (TextView) findViewById(R.id.fourth_record_distance_text);
    }

    public void setTrack(MotionTrack track) {
        this.track = track;
        refresh();
    }
    
    /**
     * Assumes getBestPropertyData returns at least four entries in fixed slot order: index 0 feeds
     * the first row and index 3 feeds the fourth.
     */
    private void refresh() {
        List<CarPropertyData> list = this.track.getBestPropertyData();
        
        CarPropertyData cpd = list.get(0);
        // A duration of Float.MAX_VALUE marks a slot with no record, so the placeholder is printed
        // instead of a huge number; any other value, e.g. 12.34f, is shown with one decimal.
        if (cpd.duration != Float.MAX_VALUE)
            firstTimeText.setText(StringUtils.formatOneDecimal(cpd.duration));
        else
            firstTimeText.setText("---.-");
        
        cpd = list.get(1);
        if (cpd.duration != Float.MAX_VALUE)
            secondTimeText.setText(StringUtils.formatOneDecimal(cpd.duration));
        else
            secondTimeText.setText("---.-");
        
        cpd = list.get(2);
        if (cpd.duration != Float.MAX_VALUE) {
            thirdTimeText.setText(StringUtils.formatOneDecimal(cpd.duration));
            // The distance goes through DeviceUtils.convertHeight before formatting, and its unit
            // label below is picked between the metre and feet resources rather than fixed in the
            // layout.
            thirdDistanceText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertHeight(cpd.distance)));
        }
        else {
            thirdTimeText.setText("---.-");
            thirdDistanceText.setText("---.-");
        }
        ((TextView) findViewById(R.id.third_record_distance_unit_text)).setText(DeviceUtils.getUnitString(R.string.unit_metre_m, R.string.unit_feet));
        
        cpd = list.get(3);
        if (cpd.duration != Float.MAX_VALUE) {
            fourthTimeText.setText(StringUtils.formatOneDecimal(cpd.duration));
            fourthDistanceText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertHeight(cpd.distance)));
        }
        else {
            fourthTimeText.setText("---.-");
            fourthDistanceText.setText("---.-");
        }
        ((TextView) findViewById(R.id.fourth_record_distance_unit_text)).setText(DeviceUtils.getUnitString(R.string.unit_metre_m, R.string.unit_feet));
    }
}
