/*
 * Driving-report tab that shows the cached TrackManager totals and month data at once, then
 * refreshes them in the background when they are out of date. showData fills the score, comment,
 * date, mileage, duration, event counts and the daily-score chart. refreshIfStale either starts
 * LoadTrackInfoTask or marks hasData. On the first resume DriveRefreshRunnable is posted after
 * 40ms, and animateCard chains the card animations through DriveAnimationListener: score, then
 * mileage, then time, then turn. The share click captures cardContainer as a bitmap, saves it
 * under a cache file named from the user's flag and shares it as an image.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackDayInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackMonthInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.storage.CacheInfo;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.task.TimeFields;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.TextSpanUtils;
import com.bririrex.app.ui.widget.ChartAxis;
import com.bririrex.app.ui.widget.IntPair;
import com.bririrex.app.ui.widget.SimpleChartLineView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 驾驶Fragment
 */
public class DriveFragment extends AbsTabFragment implements View.OnClickListener{
    /**
     * Parent of every card; it is also the view captured as a bitmap for sharing.
     */
    View cardContainer;
    
    View scoreCard;
    private View mileageCard;
    private View timeCard;
    private View turnCard;
    private TextView scoreText;
    private TextView commentText;
    private TextView dateText;
    private View mileageLayout;
    private View mileageDivider;
    private TextView mileageText;
    private TextView durationText;
    private TextView accelerationText;
    private TextView brakeText;
    private TextView turnText;
    private TextView monthText;
    private TextView validDayText;
    private SimpleChartLineView chartView;

    private boolean firstResume = true;
    /**
     * Set true in refreshIfStale only when both cached totals are fresh; sharing is blocked while
     * false.
     */
    boolean hasData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_drive, null);

        initViews(contentView);
        showTrackInfo();

        return contentView;
    }
    
    void initViews(View view) {
        cardContainer = view.findViewById(R.id.drive_card_container);
        scoreCard = cardContainer.findViewById(R.id.drive_score_card);
        mileageCard = cardContainer.findViewById(R.id.drive_mileage_card);
        timeCard = cardContainer.findViewById(R.id.drive_time_card);
        turnCard = cardContainer.findViewById(R.id.drive_turnnum_card);
        chartView = (SimpleChartLineView)cardContainer.findViewById(R.id.drive_chart_view);
        
        scoreText = (TextView)cardContainer.findViewById(R.id.driver_score);
        commentText = (TextView)cardContainer.findViewById(R.id.driver_score_comment);
        dateText = (TextView)cardContainer.findViewById(R.id.driver_date);
        mileageLayout = cardContainer.findViewById(R.id.driver_mileage_layout);
        mileageDivider = cardContainer.findViewById(R.id.driver_mileage_divider);
        mileageText = (TextView)cardContainer.findViewById(R.id.driver_mileage);
        durationText = (TextView)cardContainer.findViewById(R.id.driver_duration);
        
        accelerationText = (TextView)cardContainer.findViewById(R.id.driver_acceleration_num);
        brakeText = (TextView)cardContainer.findViewById(R.id.driver_brake_num);
        turnText = (TextView)cardContainer.findViewById(R.id.driver_turn_num);
        
        monthText = (TextView)cardContainer.findViewById(R.id.driver_month);
        validDayText = (TextView)cardContainer.findViewById(R.id.driver_validday);
        
        cardContainer.findViewById(R.id.drive_share_layout).setOnClickListener(this);
    }

    private void showTrackInfo() {
        // Either object may be null; showData and refreshIfStale both handle null.
        TrackTotalInfo totalInfo = TrackManager.getDefault().totalInfo;
        TrackMonthInfo monthInfo = TrackManager.getDefault().monthInfo;
        showData(totalInfo, monthInfo);
        // Runs after the cached values are drawn, so the screen shows old data while the refresh
        // task works.
        refreshIfStale(totalInfo, monthInfo);
    }
    
    final void showData(TrackTotalInfo totalInfo, TrackMonthInfo monthInfo) {
        if (totalInfo != null) {
            String driver_comment = totalInfo.driveComment;
            // A comment from the data wins; otherwise one is chosen locally.
            if (StringUtils.isEmpty(driver_comment)) {
                // Zero total time means nothing was recorded, so the no-data text is used instead
                // of a score band.
                if (totalInfo.totalTime == 0) {
                    driver_comment = getStringRes(R.string.drive_no_data_comment);
                } else {
                    String[] comments = getAppResources().getStringArray(R.array.drive_score_comments);
                    // Score bands: up to 30 gives index 0, 31–60 gives 1, 61–70 gives 2, 71–80
                    // gives 3, 81–90 gives 4, higher gives 5. A score of 75 shows comments[3], so
                    // the array needs at least six entries.
                    if (totalInfo.driveScore <= 30) {
                        driver_comment = comments[0];
                    } else if (totalInfo.driveScore <= 60) {
                        driver_comment = comments[1];
                    } else if (totalInfo.driveScore <= 70) {
                        driver_comment = comments[2];
                    } else if (totalInfo.driveScore <= 80) {
                        driver_comment = comments[3];
                    } else if (totalInfo.driveScore <= 90) {
                        driver_comment = comments[4];
                    } else {
                        driver_comment = comments[5];
                    }
                }
            }
            
            // 更新评分
            scoreText.setText(String.valueOf(totalInfo.driveScore));
            commentText.setText(driver_comment);
            
            // 更新日期
            TimeFields fields = new TimeFields(totalInfo.strat);
            // The year is joined with its unit, then the month number and unit go into the
            // month_of_year_format template.
            String duration1 = fields.year + getStringRes(R.string.unit_year);
            String duration2 = getContext().getString(R.string.month_of_year_format, 
                    String.valueOf(fields.month) + getStringRes(R.string.unit_month));
            String date = duration1 + duration2;
            dateText.setText(date);
            
            // 更新里程
            if (totalInfo.totalMileage <= 0) {
                mileageLayout.setVisibility(View.GONE);
                mileageDivider.setVisibility(View.GONE);
            } else {
                mileageLayout.setVisibility(View.VISIBLE);
                mileageDivider.setVisibility(View.VISIBLE);
                
                // totalMileage is treated as metres: 12345 becomes 12.345f and is passed to
                // formatOneDecimal before the muted "km" unit is appended.
                float mileage = totalInfo.totalMileage / 1000.0f;
                SpannableStringBuilder mileageSpan = new SpannableStringBuilder();
                mileageSpan.append(StringUtils.formatOneDecimal(mileage));
                mileageSpan.append(" ");
                mileageSpan.append(TextSpanUtils.toColoredSpan("km", getAppResources().getColor(R.color.text_muted)));
                mileageText.setText(mileageSpan);
            }
            
            // 更新时间
            SpannableStringBuilder durationSpan = new SpannableStringBuilder();
            // splitDuration's result is used as the number at index 0 and the unit text at index
            // 1.
            String[] duration = TimeUtils.splitDuration(totalInfo.totalTime);
            durationSpan.append(duration[0]);
            durationSpan.append(" ");
            durationSpan.append(TextSpanUtils.toColoredSpan(duration[1], getAppResources().getColor(R.color.text_muted)));
            durationText.setText(durationSpan);
            
            // 更新驾驶事件数
            accelerationText.setText(String.valueOf(totalInfo.totalAccelerationNum));
            brakeText.setText(String.valueOf(totalInfo.totalBrakesNum));
            turnText.setText(String.valueOf(totalInfo.totalTurnNum));
        }
        
        // 图形
        int[] xCoordinates = {0, 20, 40, 60, 80, 100};
        ChartAxis xAxis = new ChartAxis(xCoordinates, 110);
        ChartAxis yAxis = new ChartAxis(new int[]{1, 5, 10, 15, 20, 25, 30}, 35);
        List<IntPair> datas = new ArrayList<IntPair>();
        if (monthInfo != null) {
            // A month record with start 0 is swapped for a freshly built and cleared one, so the
            // month name and days come from that object.
            if (monthInfo.start == 0) {
                monthInfo = TrackMonthInfo.bulid();
                monthInfo.clearData();
            }
            
            String[] months = getAppResources().getStringArray(R.array.month_names);
            // The 1-based month is turned into an array index and clamped: month 13 with twelve
            // names gives index 11, and month 0 gives -1, which becomes 0.
            int month = monthInfo.month -1;
            if (month >= months.length) {
                month = months.length -1;
            } else if (month < 0) {
                month = 0;
            }
            String monthStr = MessageFormat.format(getStringRes(R.string.drive_month_format), months[month]);
            monthText.setText(monthStr);
            
            String validTimesStr = getStringRes(R.string.drive_valid_days_format);
            // The format is split on "%s" so the day count can be coloured: "Valid %s days" gives
            // "Valid " and " days" around the count. If "%s" is missing or ends the string, split
            // yields one part and the fallback below is used.
            String[] validtimes = validTimesStr.split("%s");
            if (validtimes.length == 2) {
                SpannableStringBuilder validTimesSpan = new SpannableStringBuilder();
                validTimesSpan.append(validtimes[0]);
                validTimesSpan.append(TextSpanUtils.toColoredSpan("" + monthInfo.validDayNum, getAppResources().getColor(R.color.follow_action_text)));
                validTimesSpan.append(validtimes[1]);
                validDayText.setText(validTimesSpan);
            } else {
                validDayText.setText(MessageFormat.format(getStringRes(R.string.drive_valid_days_format), monthInfo.validDayNum));
            }
            
            // Each day becomes a point built from its day of the month and its score.
            for (TrackDayInfo day : monthInfo.days) {
                datas.add(new IntPair(day.monthDay, day.score));
            }
        }
        // Runs even when monthInfo is null; the chart then gets an empty point list.
        chartView.setDatas(xAxis, yAxis, datas);
    }

    private void refreshIfStale(TrackTotalInfo totalInfo, TrackMonthInfo monthInfo) {
        // Totals are stale when missing or when their end time is not today; month data is stale
        // when missing or when it has zero valid days.
        boolean totalOutOfDate = totalInfo == null || !TimeUtils.isSameDay(totalInfo.end, System.currentTimeMillis());
        boolean monthOutOfDate = monthInfo == null || monthInfo.validDayNum == 0;
        if (totalOutOfDate || monthOutOfDate) {
            TaskExecutor.execute(new LoadTrackInfoTask(this, totalOutOfDate, totalInfo, monthOutOfDate, monthInfo));
        } else {
            // Reached only when both are fresh; otherwise hasData is left for the background task
            // to handle.
            hasData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Only the first resume of this fragment instance schedules the delayed refresh.
        if (firstResume) {
            firstResume = false;
            postToUiDelayed(new DriveRefreshRunnable(this), 40L);
        }
    }

    /**
     * 执行动画
     */
    final void animateCard(View view) {
        boolean rotateZ = true;
        float scale = 1.0f;
        View nextView = null;
        final View curView = view;
        if (view.equals(scoreCard)) {
            // The score card starts at its parent's width divided by its own width, e.g. 1000 /
            // 500 = 2.0, and shrinks to 1.0. All four cards, the detail layout and the comment are
            // hidden first, and mileageCard is queued next.
            scale = ((View)scoreCard.getParent()).getWidth() * 1.0f / scoreCard.getWidth();
            scoreCard.setVisibility(View.INVISIBLE);
            mileageCard.setVisibility(View.INVISIBLE);
            timeCard.setVisibility(View.INVISIBLE);
            turnCard.setVisibility(View.INVISIBLE);
            cardContainer.findViewById(R.id.drive_detail_layout).setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            
            nextView = mileageCard;
            rotateZ = false;
        } else if (view.equals(mileageCard)) {
            rotateZ = false;
            
            nextView = timeCard;
            // Each following card starts scaled by the ratio of the previous card's width to its
            // own, then settles to 1.0.
            scale = scoreCard.getWidth() * 1.0f / mileageCard.getWidth();
        } else if (view.equals(timeCard)) {
            rotateZ = false;
            
            nextView = turnCard;
            scale = mileageCard.getWidth() * 1.0f / timeCard.getWidth();
        } else if (view.equals(turnCard)) {
            commentText.setVisibility(View.VISIBLE);
        } else {
            rotateZ = false;
        }
        
        Animation animation;
        if (rotateZ) {
            animation = new RotateAnimation(-30, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        }
        animation.setRepeatCount(0);
        animation.setDuration(300);
        view.startAnimation(animation);
        animation.setAnimationListener(new DriveAnimationListener(this, curView, nextView));
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }
    
    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.drive_report_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.drive_share_layout:
            // Sharing needs fresh data and the detail layout on screen; animateCard hides that
            // layout when the score card starts animating.
            if (hasData && cardContainer.findViewById(R.id.drive_detail_layout).getVisibility() == View.VISIBLE) {
                // The snapshot file name comes from the current user's flag, so currentUser must
                // be set here.
                CacheInfo snapshotFile = new CacheInfo(currentUser.getFlag() + ".jpg");
                // The share control is hidden while cardContainer is drawn into the bitmap so it
                // does not appear in the image, then shown again.
                v.setVisibility(View.GONE);
                Bitmap bitmap = ImageUtils.viewToBitmap(cardContainer);
                ImageUtils.saveBitmap(bitmap, snapshotFile.cachePath);
                v.setVisibility(View.VISIBLE);
                File file = new File(snapshotFile.cachePath);
                // Nothing is shared if saving produced no file, or if the context is not an
                // AbsActionbarActivity.
                if (file.exists()) {
                    // 处理分享
                    if (getContext() instanceof AbsActionbarActivity) {
                        Uri fileUri = Uri.parse(PhotoItem.toUriString(file.getAbsolutePath()));
                        ShareUtils.getInstance().shareMedia(getContext(), false, "", fileUri, ShareUtils.TYPE_IMAGE);
                    }
                }
            }
            break;

        default:
            break;
        }
    }
}
