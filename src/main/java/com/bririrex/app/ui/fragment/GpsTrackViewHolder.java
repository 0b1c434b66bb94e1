/*
 * Binds one GPS track entry of the adapter's list into a row: date header, start and end times
 * with locations, score, mileage, duration, speed, sensor area and thumbnail. The row is expanded
 * only when the adapter's single selected entry is the one at this row's position. The expand
 * button changes that selection and redraws the whole list. Thumbnails come from a URL through the
 * network image view, or from a local file through GpsTrackThumbnailLoadTask, which uses this
 * holder's position to drop results for a rebound row. Taps open the track detail and long presses
 * the item menu, both through the adapter's fragment.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.consts.SdkUrls;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.adapter.ItemHolder;

import java.io.File;

public class GpsTrackViewHolder extends ItemHolder<Resfrag> implements View.OnClickListener, View.OnLongClickListener {
    private TextView dateText;

    private ImageView expandButton;

    private ImageView dateIcon;

    private TextView startLocationText;

    private TextView endLocationText;

    private TextView scoreText;

    private LinearLayout detailLayout;

    private VNetworkImageView thumbnailView;

    // 缩略图默认图或无缩略时用此图
    ImageView placeholderView;

    private TextView mileageText;

    private TextView mileageLabel;

    private TextView durationText;

    private TextView durationLabel;

    private TextView speedText;

    private TextView speedLabel;

    private RelativeLayout cardLayout;

    private View sensorDivider;

    private LinearLayout sensorLayout;

    /**
     * This is the owning adapter. Its items, selected entry, itemHeight and fragment are read
     * here, and selected is also written.
     */
    final TrackListAdapter adapter;

    public GpsTrackViewHolder(TrackListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * prevFrag is the entry above this row, or null for the first row. Only its start time is
     * used, to decide whether the date header repeats.
     */
    @Override
    public void bind(Context context, Resfrag frag, Resfrag prevFrag, int pos) {
        // The position is stored first because updateExpandState, the thumbnail task and the click
        // handlers all read it.
        this.position = pos;

        MotionTrack track = frag.track;
        long startTime = track.createTime;
        // totalTime is multiplied by 1000 before being added to createTime. For example, a
        // totalTime of 90 puts the end 90000 after the start.
        long endTime = track.createTime + track.totalTime * 1000L;
        // 0 marks "no previous row" for the same-day test below.
        long prevStartTime = 0;
        if (prevFrag != null) {
            prevStartTime = prevFrag.track.createTime;
        }

        if (DateUtils.isToday(startTime)) {
            dateText.setText(context.getString(R.string.journey_today));
            dateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.journey_icon_today));
            scoreText.setTextColor(context.getResources().getColor(R.color.color_green));
        } else {
            dateText.setText(TimeUtils.format(startTime, SdkUrls.getDateFormat(), true));
            dateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.journey_icon_time));
            scoreText.setTextColor(context.getResources().getColor(R.color.color_orange));
        }
        // In a run of rows from the same day, the header is hidden whenever the row above started
        // that day, so only the run's first row shows the date.
        if (TimeUtils.isSameDay(startTime, prevStartTime)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
        }

        // This runs on every bind because a recycled row may still show another entry's expanded
        // state.
        updateExpandState();

        startLocationText.setText(context.getString(R.string.msg_colon_msg, TimeUtils.format(startTime, SdkUrls.getTimeFormat(), true),
                track.getLocationStart(true)));
        endLocationText.setText(context.getString(R.string.msg_colon_msg, TimeUtils.format(endTime, SdkUrls.getTimeFormat(), true),
                track.getLocationEnd(true)));
        scoreText.setText(String.valueOf(track.score));
        // The mileage is divided by 1000 and passed through DeviceUtils.convertSpeed before
        // one-decimal formatting. For example, a totalMileage of 12345 goes in as 12.345.
        mileageText.setText(StringUtils
                .formatOneDecimal(DeviceUtils.convertSpeed(track.totalMileage / 1000.0f)));
        mileageLabel.setText(DeviceUtils.getUnitString(R.string.sdk_track_mileage_unit,
                R.string.sdk_track_mileage_sdcard_unit));
        if (track.sensorStatus == MotionTrack.SENSOR_STATUS_NULL) {
            sensorDivider.setVisibility(View.GONE);
            sensorLayout.setVisibility(View.GONE);
        } else {
            sensorDivider.setVisibility(View.VISIBLE);
            sensorLayout.setVisibility(View.VISIBLE);
        }

        // The first element goes into the number view and the second is formatted into the label
        // string.
        String[] durations = TimeUtils.splitDuration(track.totalTime * 1000L);
        durationText.setText(durations[0]);
        durationLabel.setText(context.getString(R.string.journey_card_statistic_time, durations[1]));
        speedText.setText(MapUtils.formatSpeed(track.avgSpeed));
        speedLabel.setText(DeviceUtils.getUnitString(R.string.sdk_unit_kmph, R.string.sdk_unit_mph));
        // A URL thumbnail is loaded by the network image view, with averageColor passed along.
        // Otherwise, an existing local file is decoded in the background, and an empty or missing
        // path gets the default image at once.
        if (StringUtils.isUrl(track.thumbUrl)) {
            setThumbnailMode(true);
            thumbnailView.setImageUrl(track.thumbUrl, track.averageColor);
        } else {
            setThumbnailMode(false);
            if (!StringUtils.isEmpty(track.thumbUrl) && new File(track.thumbUrl).exists()) {
                TaskExecutor.execute(new GpsTrackThumbnailLoadTask(this, track));
            } else {
                placeholderView.setImageResource(R.drawable.message_image_default);
            }
        }
    }

    // 切换选中状态
    private void toggleSelected() {
        // A collapsed row (detail hidden) makes its own entry the selection, replacing any other.
        // An expanded row clears the selection. notifyDataSetChanged then rebinds the visible rows
        // so each updateExpandState sees the new value.
        if (detailLayout.getVisibility() == View.GONE) {
            adapter.selected = adapter.items.get(position);
        } else {
            adapter.selected = null;
        }
        adapter.notifyDataSetChanged();
    }

    // 选中时展开，未选中时折起
    private void updateExpandState() {
        // The comparison is by reference: only the very object held in selected counts, not an
        // equal copy.
        if (adapter.selected != adapter.items.get(position)) {
            expandButton.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.track_btn_expand));
            cardLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.bg_track_card_with_shadow));
            detailLayout.setVisibility(View.GONE);
        } else {
            expandButton.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.journey_btn_collapse));
            cardLayout.setBackgroundColor(context.getResources().getColor(R.color.translucent));
            detailLayout.setVisibility(View.VISIBLE);
        }
    }

    // 设置缩略图模式
    private void setThumbnailMode(boolean thumbnailMode) {
        // Only one of the two image views is visible at a time. The shown one gets the adapter's
        // itemHeight, so every card image has the same height whatever the image size.
        if (thumbnailMode) {
            placeholderView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();
            // The cast truncates; for example, 526.5 becomes 526.
            params.height = (int) adapter.itemHeight;
            thumbnailView.setLayoutParams(params);
        } else {
            placeholderView.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = placeholderView.getLayoutParams();
            params.height = (int) adapter.itemHeight;
            placeholderView.setLayoutParams(params);
        }
    }

    /**
     * Looks up the child views of the inflated row and wires listeners. The card and detail areas
     * take both tap and long press, while the expand button takes only tap.
     */
    @Override
    protected void initViews(View root) {
        itemView = root;

        dateText = (TextView) root.findViewById(R.id.date_text);
        expandButton = (ImageView) root.findViewById(R.id.expand_button);
        dateIcon = (ImageView) root.findViewById(R.id.date_icon);
        startLocationText = (TextView) root.findViewById(R.id.start_location_text);
        endLocationText = (TextView) root.findViewById(R.id.end_location_text);
        scoreText = (TextView) root.findViewById(R.id.score_text);
        detailLayout = (LinearLayout) root.findViewById(R.id.detail_layout);
        thumbnailView = (VNetworkImageView) root.findViewById(R.id.thumbnail_view);
        placeholderView = (ImageView) root.findViewById(R.id.placeholder_view);
        mileageText = (TextView) root.findViewById(R.id.mileage_text);
        mileageLabel = (TextView) root.findViewById(R.id.mileage_label);
        durationText = (TextView) root.findViewById(R.id.duration_text);
        durationLabel = (TextView) root.findViewById(R.id.duration_label);
        speedText = (TextView) root.findViewById(R.id.speed_text);
        speedLabel = (TextView) root.findViewById(R.id.speed_label);
        cardLayout = (RelativeLayout) root.findViewById(R.id.card_layout);
        sensorDivider = root.findViewById(R.id.sensor_divider);
        sensorLayout = (LinearLayout) root.findViewById(R.id.sensor_layout);

        cardLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        cardLayout.setOnLongClickListener(this);
        detailLayout.setOnLongClickListener(this);

        // The network view falls back to the same default image the placeholder uses.
        thumbnailView.setDefaultImageResId(R.drawable.message_image_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.track_list_item;
    }

    /**
     * Card and detail taps open the detail only while a fragment is attached and the position is
     * not negative.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.card_layout:
        case R.id.detail_layout:
            if (adapter.fragment != null && position >= 0) {
                adapter.fragment.openTrackDetail(position);
            }
            break;
        case R.id.expand_button:
            toggleSelected();
            break;

        default:
            break;
        }
    }

    /**
     * Returns true only when the menu was shown, which consumes the long press. Otherwise false
     * lets the view handle it further.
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
