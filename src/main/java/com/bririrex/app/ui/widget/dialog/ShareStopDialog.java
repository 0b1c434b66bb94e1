/*
 * Full-screen dialog that sums up a camera's sharing when it stops: share duration, used data,
 * watch count and spare data, plus a three-slice pie chart. The constructor inflates the views and
 * binds the data once from camera.shareStatus.shareInfo and camera.recordInfo, so the texts do not
 * follow later changes to the camera. Each slice is a TimeCount whose time field holds the slice
 * value and whose count field holds the slice colour.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.widget.CustomChartView;
import com.bririrex.app.ui.widget.TimeCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 停止分享对话框
 */
public class ShareStopDialog extends BaseDialog {
    /**
     * Read only by bindData from the constructor; cleared in dismiss.
     */
    private DeviceInfo camera;
    private View contentView;
    private TextView durationText;
    private TextView flowText;
    private TextView watchedText;
    private TextView spareFlowText;
    private CustomChartView pieChart;
    private Context context;
    /**
     * Passed to the chart as its start angle.
     */
    private int startAngle = 0;
    /**
     * Filled by bindData in the order: record total, used data, spare data.
     */
    private List<TimeCount> pieceInfos = new ArrayList<TimeCount>();

    public ShareStopDialog(Context context,DeviceInfo camera){
        super(context, "share_camera_stop_dialog");
        this.context = context;
        this.camera = camera;
        initViews();
        bindData();
        setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.stop_share_device_dialog, null);
        durationText = (TextView) contentView.findViewById(R.id.share_duration_time);
        flowText = (TextView) contentView.findViewById(R.id.share_used_flow);
        watchedText = (TextView) contentView.findViewById(R.id.share_watched_number);
        pieChart = (CustomChartView) contentView.findViewById(R.id.chart_view);
        spareFlowText = (TextView) contentView.findViewById(R.id.share_spare_flow);
    }

    private void bindData(){
        durationText.setText(camera.shareStatus.shareInfo.getShareDurationStr());
        flowText.setText(camera.shareStatus.shareInfo.getCurUsedFlowStr());
        watchedText.setText(String.valueOf(camera.shareStatus.shareInfo.watchedTotalNum));
        spareFlowText.setText(camera.shareStatus.shareInfo.currentSpareDataFlowStr());

        TimeCount totalCameraRecord = new TimeCount();
        // The first slice adds normal and event record sizes; for example 300 and 200 give a slice
        // value of 500.
        totalCameraRecord.time = camera.recordInfo.normalRecordSize + camera.recordInfo.eventRecordSize;
        // count holds a colour int here, not a count.
        totalCameraRecord.count = context.getResources().getColor(R.color.orange2);

        TimeCount currentUsedData = new TimeCount();
        currentUsedData.time = camera.shareStatus.shareInfo.currentUsed;
        currentUsedData.count = context.getResources().getColor(R.color.blue1);

        TimeCount currentSpareDataFlow = new TimeCount();
        currentSpareDataFlow.time = camera.shareStatus.shareInfo.currentSpareDataFlow;
        currentSpareDataFlow.count = context.getResources().getColor(R.color.green1);

        pieceInfos.add(totalCameraRecord);
        pieceInfos.add(currentUsedData);
        pieceInfos.add(currentSpareDataFlow);
        // invalidate makes the chart redraw with the new slices and start angle.
        pieChart.setPieceInfos(pieceInfos);
        pieChart.setStartAngle(startAngle);
        pieChart.invalidate();
    }

    public void setDialogSize(int width, int height) {
        setContentView(contentView, new ViewGroup.LayoutParams(width,
                height));
    }

    @Override
    public void show() {
        // The dialog can be cancelled by the back key or by a touch outside it.
        super.setDuration(4000);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // Nulls the camera so the closed dialog no longer holds a reference to it.
        this.camera = null;
        super.dismiss();
    }
}
