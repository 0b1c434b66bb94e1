/*
 * Binds one track entry without GPS into a row: date header, start and end times, score, counts of
 * brakes, accelerations and turns, and the sensor area. Unlike the GPS row, it has no thumbnail,
 * expand state or tap handling. Only a long press on the card reaches the fragment, which opens
 * the item menu.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.consts.SdkUrls;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.adapter.ItemHolder;

public class NoGpsTrackViewHolder extends ItemHolder<Resfrag> implements View.OnLongClickListener {
    private ImageView iconView;

    private TextView startTimeText;

    private TextView endTimeText;

    private TextView accelerationText;

    private TextView brakesText;

    private TextView turnText;

    private TextView scoreText;

    private TextView dateText;

    private RelativeLayout cardLayout;

    private View sensorDivider;

    private LinearLayout sensorLayout;

    /**
     * This is the owning adapter; only its item count and fragment are read, and only on a long
     * press.
     */
    final TrackListAdapter adapter;

    public NoGpsTrackViewHolder(TrackListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * prevFrag is the entry above this row, or null for the first row. Only its start time is
     * used, to hide a repeated date header.
     */
    @Override
    public void bind(Context context, Resfrag frag, Resfrag prevFrag, int pos) {
        this.position = pos;

        MotionTrack track = frag.track;
        long startTime = track.createTime;
        // totalTime is multiplied by 1000 before being added; for example, 600 moves the end
        // 600000 past createTime.
        long endTime = track.createTime + track.totalTime * 1000L;
        // 0 marks "no previous row" for the same-day test.
        long prevStartTime = 0;
        if (prevFrag != null) {
            prevStartTime = prevFrag.track.createTime;
        }

        // Today's rows color the score and all three event counts green and show the today label.
        // Other days use orange and a formatted date.
        if (DateUtils.isToday(startTime)) {
            dateText.setText(context.getString(R.string.journey_today));
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.journey_icon_today));
            scoreText.setTextColor(context.getResources().getColor(R.color.color_green));
            brakesText.setTextColor(context.getResources().getColor(R.color.color_green));
            accelerationText.setTextColor(context.getResources().getColor(R.color.color_green));
            turnText.setTextColor(context.getResources().getColor(R.color.color_green));
        } else {
            dateText.setText(TimeUtils.format(startTime, SdkUrls.getDateFormat(), true));
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.journey_icon_time));
            scoreText.setTextColor(context.getResources().getColor(R.color.color_orange));
            brakesText.setTextColor(context.getResources().getColor(R.color.color_orange));
            accelerationText.setTextColor(context.getResources().getColor(R.color.color_orange));
            turnText.setTextColor(context.getResources().getColor(R.color.color_orange));
        }
        // In a run of rows from the same day, only the row whose predecessor started on another
        // day shows the header.
        if (TimeUtils.isSameDay(startTime, prevStartTime)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
        }

        // Times use the SDK time format, while the header above uses the date format.
        startTimeText.setText(TimeUtils.format(track.createTime, SdkUrls.getTimeFormat(), true));
        endTimeText.setText(TimeUtils.format(endTime, SdkUrls.getTimeFormat(), true));
        scoreText.setText(String.valueOf(track.score));
        brakesText.setText(String.valueOf(track.brakesNum));
        accelerationText.setText(String.valueOf(track.accelerationNum));
        turnText.setText(String.valueOf(track.turnNum));
        // The sensor divider and area are hidden only for SENSOR_STATUS_NULL.
        if (track.sensorStatus == MotionTrack.SENSOR_STATUS_NULL) {
            sensorDivider.setVisibility(View.GONE);
            sensorLayout.setVisibility(View.GONE);
        } else {
            sensorDivider.setVisibility(View.VISIBLE);
            sensorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The card here is card_layout_nogps, and it is the only view given a listener.
     */
    @Override
    protected void initViews(View root) {
        itemView = root;

        iconView = (ImageView) root.findViewById(R.id.date_icon);
        startTimeText = (TextView) root.findViewById(R.id.start_time_text);
        endTimeText = (TextView) root.findViewById(R.id.end_time_text);
        accelerationText = (TextView) root.findViewById(R.id.acceleration_text);
        brakesText = (TextView) root.findViewById(R.id.brakes_text);
        turnText = (TextView) root.findViewById(R.id.turn_text);
        scoreText = (TextView) root.findViewById(R.id.score_text);
        dateText = (TextView) root.findViewById(R.id.date_text);
        cardLayout = (RelativeLayout) root.findViewById(R.id.card_layout_nogps);
        sensorDivider = root.findViewById(R.id.sensor_divider);
        sensorLayout = (LinearLayout) root.findViewById(R.id.sensor_layout);

        cardLayout.setOnLongClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.track_list_item_nogps;
    }

    /**
     * The menu is shown only for a position inside the adapter's list while a fragment is
     * attached, and true consumes the press. Otherwise it returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        if (adapter.fragment != null && position >= 0 && position < adapter.items.size()) {
            adapter.fragment.showItemMenu(position);
            return true;
        }
        return false;
    }
}
