/*
 * Shows a device's data-traffic usage as text and as a three-slice chart. handleError must supply
 * the DeviceInfo and create the pieces list before onCreateView, which registers for event 1114115
 * and draws once. Each later 1114115 event posts FlowStatisticsRefreshRunnable to the main
 * handler, and onDestroy unregisters. showFlowStats adds the basic and extra quotas, subtracts
 * shared usage only while sharing is active, and formats sizes with formatBytes and ratios with
 * formatPercent.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CustomChartView;
import com.bririrex.app.ui.widget.TimeCount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SettingDeviceFlowStatisticsFragment extends AbsFragment implements EventListener{

	private View rootView;

	private CustomChartView chartView;
	private TextView lowerPercentView;
	private TextView remainView;
	private TextView usedView;
	private TextView usedPercentView;
	private TextView usedTotalView;
	private TextView usedPercentTotalView;
	private TextView remainPercentView;
	private TextView remainTotalView;
	private TextView totalView;

	private List<TimeCount> pieces;
	private DeviceInfo deviceInfo;
	/**
	 * Log tag for the lifecycle debug messages.
	 */
	private String tag2 = "SettingDeviceFlowStatisticsFragment";
	
	@Override
	public void handleError(Object errInfo) {
		deviceInfo = (DeviceInfo) errInfo;
		// pieces is created here and is only cleared and refilled later, so handleError must run
		// before the first showFlowStats.
		pieces = new ArrayList<>();
	}

	/*
	 * 返回创建的MainView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(tag2, "--------onCreateView--------");
		rootView = inflater.inflate(R.layout.fragment_setting_device_flow, null);
		// Paired with the unregister call in onDestroy; the same id is the only event type handled
		// in onEvent.
		SdkManager.getInstance().settingsManager.register(1114115, this);

		initViews();

        showFlowStats();

        return rootView;
	}

	private void initViews() {
		chartView = (CustomChartView) rootView.findViewById(R.id.custom_chart_view);
		lowerPercentView = (TextView) rootView.findViewById(R.id.tv_lower_persent);
		remainView = (TextView) rootView.findViewById(R.id.tv_remain);

		usedView = (TextView) rootView.findViewById(R.id.tv_used);
		usedPercentView = (TextView) rootView.findViewById(R.id.tv_used_percent);
		usedTotalView = (TextView) rootView.findViewById(R.id.tv_used_total);
		usedPercentTotalView = (TextView) rootView.findViewById(R.id.tv_used_percent_total);
		remainPercentView = (TextView) rootView.findViewById(R.id.tv_remain_percent); 
		remainTotalView = (TextView) rootView.findViewById(R.id.tv_remain_total); 
		totalView = (TextView) rootView.findViewById(R.id.tv_total); 
    }

	@Override
	public void onResume() {
		super.onResume();
    }

    final void showFlowStats() {
        long totalBytes = deviceInfo.params.basicTotal + deviceInfo.params.extraTotal;
        long usedBytes = deviceInfo.params.basicUsed + deviceInfo.params.extraUsed;
        long shareUsedBytes = 0L;
        long remainBytes = 0L;
        // Shared usage counts against the remaining amount only while sharing is active; with a
        // total of 1000, used 300 and shared 100, the remaining amount is 600.
        if(deviceInfo.shareStatus.isSharing()) {
        	shareUsedBytes = deviceInfo.shareStatus.shareInfo.currentUsed;
        	remainBytes = totalBytes - usedBytes - shareUsedBytes;
        }else {
        	remainBytes = totalBytes - usedBytes;
        }

        String usedBytesStr = formatBytes(shareUsedBytes);
        String usedBytesStrTotal = formatBytes(usedBytes);
        String remainBytesStr = formatBytes(remainBytes);

        String usedPercentStr = "";
        String usedPercentStrTotal = "";
        String remainPercentStr = "";
        // A zero total skips the divisions; the placeholders then appear, with parentheses for the
        // shared and remaining values and without them for the overall used value.
        if(totalBytes != 0){
        	 usedPercentStr = formatPercent((double)shareUsedBytes/totalBytes);
        	 usedPercentStrTotal = formatPercent((double)usedBytes/totalBytes);
        	 remainPercentStr = formatPercent((double)remainBytes/totalBytes);
        }else {
        	usedPercentStr = "(0)";
        	usedPercentStrTotal = "0";
        	remainPercentStr = "(0)";
        }

        String totalStr = "(" + getString(R.string.fyt_flow_statistics_total) + formatBytes(totalBytes) + ")";

        lowerPercentView.setText(remainPercentStr);
        remainView.setText(remainBytesStr);
        usedView.setText(usedBytesStr );
        usedPercentView.setText( usedPercentStr );
        usedTotalView.setText(usedBytesStrTotal);
        usedPercentTotalView.setText(usedPercentStrTotal);
        remainPercentView.setText(remainPercentStr);
        remainTotalView.setText(remainBytesStr);
        totalView.setText(totalStr);

        // TimeCount is reused as a chart slice: time holds the byte count and count holds the
        // color resource id, in the order shared, remaining, used.
        TimeCount timeCount = new TimeCount();
        timeCount.time = shareUsedBytes;
        timeCount.count = R.color.green;

        TimeCount timeCount1 = new TimeCount();
        timeCount1.time = remainBytes;
        timeCount1.count = R.color.r1_white;
        
        TimeCount timeCount2 = new TimeCount();
        timeCount2.time = usedBytes;
        timeCount2.count = R.color.g10_blue;
        
        // Clearing first keeps repeated refreshes from adding slices to the chart.
        pieces.clear();
        pieces.add(timeCount);
        pieces.add(timeCount1);
        pieces.add(timeCount2);

        chartView.setPieceInfos(pieces);
        chartView.invalidate();
    }

    /**
     * 根据流量信息（数据）转换成容量大小的字符串
     */
    private String formatBytes(long data){
    	Logger.debug("jdoe", "getStrFromData:data:"+data);
    	String restr = "0M";
    	// Zero is shown as "0M"; any other value, including a negative one, goes to
    	// StringUtils.formatSizeText.
    	if (data == 0) {
			restr = "0M";
		}else {
			restr = StringUtils.formatSizeText(data);
		}
		return restr;
	}

    /*
     * 根据流量信息（数据）转换成百分比的字符串
     */
	private String formatPercent(double dataPercent) {
		String restr = "(0)";
		// Exactly zero gives "(0)" with parentheses, whereas nonzero results carry no parentheses.
		if (dataPercent == 0) {
			restr = "(0)";
		}else {
			double dataPercent2 = 100 * dataPercent;
			String percentStr = BigDecimal.valueOf(dataPercent2).toPlainString();
			// Appending "00" guarantees two digits after the point, and the substring then
			// truncates without rounding: 0.12345 becomes "12.345", then "12.34500", then
			// "12.34%".
			percentStr = percentStr + "00";
			int index = percentStr.indexOf(".");
			percentStr = percentStr.substring(0, index+3);
			percentStr = percentStr + "%";
			restr = percentStr ;
		}
		return restr;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SdkManager.getInstance().settingsManager.unregister(this);
	}

	/*
	 * 设置Title是否需要显示实时影像 如果需要显示实时影像就覆盖此方法并返回true
	 */
	@Override
	protected boolean needsLiveData() {
		return false;
	}

    /*
     * 自定义Title
     */
	@Override
    public String getTitle() {
        return getStringRes(R.string.fyt_flow_statistics);
    }

	@Override
	public boolean onEvent(int type, Object msgData) {
        switch (type) {
            case 1114115:
                // The refresh is posted to the main handler and then rebuilds text and chart from
                // deviceInfo.
                VApplication.getInstance().mainHandler.post(new FlowStatisticsRefreshRunnable(this));
                break;
        }
		return false;
	}
}
