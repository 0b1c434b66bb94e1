/*
 * Shows a device's details and its paired device. onCreate picks one of two layouts from
 * SdkConfig.isCustomDeviceInfoUi, looks up the DeviceInfo from the "extra_uuid" and "extra_bssid"
 * extras, and hides the connect panel unless connectState is 0. It then sizes the header image and
 * fills the information panel through showDeviceInfo. With the custom UI it also hides the storage
 * and network sections. onResume runs DeviceInfoLoadTask on TaskExecutor with this activity
 * whenever connectState is 0.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceApInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceInfoItem;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.util.List;

/**
 * 设备信息管理界面。 
 */
public class DeviceInfoActivity extends AbsActionbarActivity {
	
	TextView nameText, titleText;
	View modelRow, firmwareRow, networkRow, storageRow;
	private View panelView;
	ListView optionsList;
	List<DeviceInfoItem> apInfoList;
	Context context;
	DeviceInfoListAdapter adapter;
	DeviceManager deviceManager;
	DeviceInfo deviceInfo;
    private ImageView headerImage;
    
    private LinearLayout infoPanel;
	private TextView valueTextA, valueTextB, valueTextC, valueTextD;
	ImageView iconImage;
	private ImageView statusIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same flag also picks the header item layout and hides sections at the end of
		// onCreate. Both layouts need the ids that are used below, because nothing here checks
		// findViewById results for null.
		setContentView(SdkConfig.isCustomDeviceInfoUi() ? R.layout.activity_config_device : R.layout.activity_device);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getSupportActionBar().setTitle(R.string.main_menu_device);
		enableGesture(true);
		
		context = this;
		
		deviceManager = SdkManager.getInstance().settingsManager;
		String deviceUuid = getIntent().getStringExtra("extra_uuid");
		String deviceBssid = getIntent().getStringExtra("extra_bssid");
		// No null check follows, so the extras must name a device that DeviceManager knows, or the
		// next line throws.
		deviceInfo = deviceManager.getDevice(deviceUuid, deviceBssid);
		panelView = findViewById(R.id.connect_command_panel);
		// connectState 0 is the only value that keeps this panel visible, and it is the same value
		// that triggers loading in onResume.
		if (deviceInfo.connectState != 0){
		    panelView.setVisibility(View.GONE);
		}
		
		headerImage = (ImageView)findViewById(R.id.header_image);
        nameText = (TextView)findViewById(R.id.name_text);
    	modelRow = findViewById(R.id.model_detail_view);
    	firmwareRow = findViewById(R.id.firmware_detail_view);
		titleText = (TextView)findViewById(R.id.network_setting_title);
		storageRow = findViewById(R.id.storage_detail_view);
		networkRow = findViewById(R.id.network_setting_view);
		optionsList = (ListView)findViewById(R.id.option_list);
		optionsList.setVerticalScrollBarEnabled(false);
		
		infoPanel = (LinearLayout) findViewById(R.id.information_panel);
		
		valueTextA = (TextView) findViewById(R.id.value_A_text);
		valueTextB = (TextView) findViewById(R.id.value_B_text);
        valueTextC = (TextView) findViewById(R.id.friend_alias_text);
        valueTextD = (TextView) findViewById(R.id.friend_name_text);
        statusIcon = (ImageView) findViewById(R.id.status_icon_image);
        iconImage = (ImageView) findViewById(R.id.icon_image);
        
        View linkage = findViewById(R.id.paired_device_view);
        linkage.setOnClickListener(new ToggleVisibilityClickListener(this));
		
		adapter = new DeviceInfoListAdapter(this);
		View headView = View.inflate(context, SdkConfig.isCustomDeviceInfoUi() ? R.layout.config_device_option_item : R.layout.device_option_item, null);
		optionsList.addHeaderView(headView);
		
		TextView modelText = (TextView) findViewById(R.id.detail_value);
		// detail_value shows the raw device name. The panel filled in showDeviceInfo shows the
		// model and the name separately.
		modelText.setText(deviceInfo.name);
	    sizeHeaderImage();
		showDeviceInfo();
		
        if (SdkConfig.isCustomDeviceInfoUi()) {
            findViewById(R.id.firmware_line_divider).setVisibility(View.GONE);
            findViewById(R.id.storage_line_divider).setVisibility(View.GONE);
            findViewById(R.id.storage_column_divider).setVisibility(View.GONE);
            findViewById(R.id.storage_setting_layout).setVisibility(View.GONE);
            findViewById(R.id.network_column_divider).setVisibility(View.GONE);
            findViewById(R.id.network_setting_layout).setVisibility(View.GONE);
        }
	}
	
	/**
	 * Height is the shorter screen side scaled by the drawable's aspect ratio, plus 5. For
	 * example, a 1080x1920 portrait screen and a 720x400 drawable give 1080*400/720 + 5 = 605. A
	 * 1920x1080 landscape screen uses 1080 as the base and gives the same result.
	 */
	private void sizeHeaderImage(){
	    Drawable drawable = getResources().getDrawable(R.drawable.ic_config_device_header);
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // 按屏幕较短的一边等比缩放头图
        int height = width;
        if(dm.widthPixels > dm.heightPixels)
            height = dm.heightPixels;
        LayoutParams lp = headerImage.getLayoutParams();
        // The multiplication comes before the division, so integer truncation happens only once at
        // the end.
        lp.height = height*intrinsicHeight/intrinsicWidth + 5;
	}
	
	/**
	 * 设备未连接时显示 app_init_layout，不显示信息模块；已连接时显示信息模块。
	 */
	private void showDeviceInfo() {
	    // The layout toggles on isConnected(), not on connectState, so the two checks in this
	    // class can disagree.
	    if (!deviceInfo.isConnected()) {
	        findViewById(R.id.app_init_layout).setVisibility(View.VISIBLE);
	        
	        /**关闭原来的界面*/
            infoPanel.setVisibility(View.GONE);
	    }
	    
	    else {
	        findViewById(R.id.app_init_layout).setVisibility(View.GONE);

	        /**显示原来的界面*/
            infoPanel.setVisibility(View.VISIBLE); 
            
            /**设置原来界面的详细信息*/
            valueTextA.setText(DevModelRules.stripCustomPrefix(deviceInfo.model, deviceInfo));
            valueTextB.setText(deviceInfo.name);

            DeviceInfo pairedDevice = deviceInfo.getAssociatedDevice();
            // Without an associated device, the paired-device name views and the status icon keep
            // whatever the layout set.
            if (pairedDevice != null) {
                // The alias view falls back to the SSID when the paired name is empty, but the
                // name view below gets the name either way.
                if (StringUtils.isEmpty(pairedDevice.name)) {
                    valueTextC.setText(pairedDevice.ssid);
                } 
                else {
                    valueTextC.setText(pairedDevice.name);
                }
                valueTextD.setText(pairedDevice.name);
                // The dot is green when the paired device is online and gray otherwise.
                int resId = pairedDevice.online ? R.drawable.bg_oval_solid_green : R.drawable.bg_oval_solid_gray;
                statusIcon.setImageResource(resId);
            }
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Checked on every resume, so coming back to this screen reloads the details as long as
		// connectState is still 0.
		if (deviceInfo.connectState == 0) {
			loadDeviceInfo();
		}
	}
	
	private void loadDeviceInfo() {
		TaskExecutor.execute(new DeviceInfoLoadTask(this));
	}
	
	/**
	 * Returns the stored access point's SSID and password on two lines. For example, SSID "CamAP"
	 * and password "12345678" give "CamAP\n12345678". apInfo must be non-null.
	 */
	final String buildDeviceSummary() {
		DeviceApInfo apInfo = deviceInfo.apInfo;
    	StringBuilder builder = new StringBuilder();
    	builder.append(apInfo.ssid).append("\n");
    	builder.append(apInfo.password);
    	return builder.toString();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so that home counts as handled. Every other item takes the superclass's
        // answer.
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
        	handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
    
}
