/*
 * Lets the user pick which camera, among the main device and its sub-devices, becomes the selected
 * one, and records that choice on the devices and in Prefs. onCreateView runs initViews, then
 * loadDevices, which builds the devices list, works out selectedIndex and the summary text and
 * attaches the adapter and item-click listener, then bindButton. The button's listener and
 * showConfirmDialog lead to runSaveTask, which puts CameraSetLoadTask on TaskExecutor. The
 * package-visible save and reset methods make DeviceManager calls that return BaseResponse results
 * directly.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 当前相机设置界面
 */
public class CurrentCameraSetFragment extends AbsFragment {
    
    String logTag = "CurrentCameraSetFragment";
    
    private Context context;
    private View rootView;
    private ListView listView;
    private Button actionButton;
    
    private DeviceManager deviceManager;
    
    CameraSetListAdapter deviceAdapter;
    
    /**
     * Main device at index 0, followed by its subDevices in their own order.
     */
    List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    /**
     * Stays 0, the main device, when no device equals the current one.
     */
    int selectedIndex = 0;
    
    /**
     * Starts true and is cleared by loadDevices if any device's model prefix differs.
     */
    boolean allM6Plus = true;
    
    TextView summaryText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    rootView = inflater.inflate(R.layout.fragment_current_camera_set, null);
	    // initViews must come first, because loadDevices writes to summaryText and listView.
	    initViews();
	    loadDevices();
	    bindButton();
	    return rootView;
	}

	private void initViews() {
	    listView = (ListView)rootView.findViewById(R.id.currentcameraset_list);
	    actionButton =(Button)rootView.findViewById(R.id.currentcameraset_btn);
	    summaryText = (TextView)rootView.findViewById(R.id.currentcameraset_summary);
	}

	private void loadDevices() {
	    deviceManager = SdkManager.getInstance().settingsManager;
	    DeviceInfo mainDev = deviceManager.getMainDevice();
	    // Cleared first so that calling loadDevices again does not add the devices a second time.
	    devices.clear();
	    devices.add(mainDev);
	    List<DeviceInfo> subDevs = mainDev.subDevices;
	    devices.addAll(subDevs);
	    DeviceInfo currentDev = deviceManager.getCurrentDevice();
	    // If no device equals currentDev, selectedIndex keeps its previous value.
	    for(DeviceInfo di : devices){
	        if(di.equals(currentDev)){
	            selectedIndex = devices.indexOf(di);
	        }
	    }
	    // With no current device the summary shows the main device's name, after the custom prefix
	    // is stripped.
	    if(currentDev != null){
	        summaryText.setText(DevModelRules.stripCustomPrefix(currentDev.name, mainDev));
	    }else{
	        summaryText.setText(DevModelRules.stripCustomPrefix(mainDev.name, mainDev));
	    }
	    
	    deviceAdapter = new CameraSetListAdapter(this, this.activity);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new CameraSetItemClickListener(this));
        
        // true only if every device's model prefix matches "BelteTix M6Plus".
        for(DeviceInfo di : devices){
            if(!"BelteTix M6Plus".equals(DevModelRules.matchModelPrefix(di.model))){
                allM6Plus = false;
            }
        }
	}
	
	private void bindButton() {
	    actionButton.setOnClickListener(new CameraSetClickListener(this));
	}
    
	final void showConfirmDialog(){
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(activity, getStringRes(R.string.confirm_apply_camera_settings));
        // The dialog is set to close on its own; the confirm click goes to
        // DialogDismissClickListener, which is given the dialog.
        dialog.autoDismiss = true;
        dialog.setConfirmListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }
	
	/**
	 * 在后台执行保存任务
	 */
	final void runSaveTask(){
        TaskExecutor.execute(new CameraSetLoadTask(this));
	}
	
	/**
	 * 保存前后视关系
	 */
	final boolean saveFrontAssociation(){
        // The device at selectedIndex becomes "forward" and every other device "backside". The
        // loop returns false at the first nonzero errorCode, and devices already set stay set.
        DeviceInfo dev = (DeviceInfo) deviceAdapter.getItem(selectedIndex);
        for(DeviceInfo di : devices){
            String type = "forward";
            if(dev.equals(di)){
                type = "forward";
            }else{
                type = "backside";
            }
            BaseResponse rsp = deviceManager.setViewPosition(di, type);
            if(rsp.errorCode != 0)return false;
        }
        // The selected device is chosen only after every position call has returned 0.
        deviceManager.selectDevice(dev);
        // 保存前后视关系变量
		Set<String> frontGroupTags = (Set<String>) Prefs.get("associated_device_front_tagset", new HashSet<String>());
		if(frontGroupTags==null){
            frontGroupTags = new HashSet<String>();
        }
		DeviceInfo mainDev = null;
		// Partner resolution: a device with associates pairs with its first sub-device, a
		// sub-device with its parent, and any other device with itself.
		if(dev.hasAssociatedDevice()){
		    mainDev = dev.subDevices.get(0);
		}else if(dev.isSubDevice()){
		    mainDev = dev.getParentDevice();
		}else{
		    mainDev = dev;
		}
		// With selected tag A and partner B, "A/B" is added and "B/A" removed, so each pair is
		// stored once with the selected device first; a device that is its own partner yields
		// "A/A".
		String newF = dev.tag + "/" + mainDev.tag;
		String oldB = mainDev.tag + "/" + dev.tag;
		if(frontGroupTags.contains(oldB)){
		    frontGroupTags.remove(oldB);
		}
		frontGroupTags.add(newF);
		Logger.verbose(logTag,"after save front dev sets:"+frontGroupTags.toString());
		Prefs.put("associated_device_front_tagset", frontGroupTags);
		return true;
    }
	
	/**
	 * 保存主从关系
	 */
	final boolean saveMainAssociation(){
        // Same pattern as saveFrontAssociation, using master and slave roles and the main tag set
        // in Prefs.
        DeviceInfo dev = (DeviceInfo) deviceAdapter.getItem(selectedIndex);
        for(DeviceInfo di : devices){
            String type = "master";
            if(dev.equals(di)){
                type = "master";
            }else{
                type = "slave";
            }
            BaseResponse rsp = deviceManager.setMasterSlave(di, type);
            Logger.debug(logTag, "rsp.faultNo:"+rsp.errorCode);
            if(rsp.errorCode != 0)return false;
        }
        // 保存主从关系变量
        Set<String> mainGroupTages = (Set<String>) Prefs.get("associated_device_main_tagset", new HashSet<String>());
        if(mainGroupTages==null){
            mainGroupTages = new HashSet<String>();
        }
        DeviceInfo mainDev = null;
        if(dev.hasAssociatedDevice()){
            mainDev = dev.subDevices.get(0);
        }else if(dev.isSubDevice()){
            mainDev = dev.getParentDevice();
        }
        // Pairs use the same "selected/partner" tag format as the front set, under a separate
        // Prefs key.
        String newF = dev.tag + "/" + mainDev.tag;
        String oldB = mainDev.tag + "/" + dev.tag;
        if(mainGroupTages.contains(oldB)){
            mainGroupTages.remove(oldB);
        }
        mainGroupTages.add(newF);
        Logger.verbose(logTag,"after save main dev sets:"+mainGroupTages.toString());
        Prefs.put("associated_device_main_tagset", mainGroupTages);
        return true;
    }

    /**
     * 重置设备，失败时重试直到成功
     */
	final boolean resetDevices(){
	    BaseResponse rsp;
        // Each device is reset again until it reports errorCode 0 before the next device starts,
        // so true is returned only once all devices succeed.
        for (DeviceInfo dev : devices) {
            rsp = deviceManager.resetDevice(dev);
            while (rsp.errorCode != 0) {
                rsp = deviceManager.resetDevice(dev);
            }
        }
        return true;
    }

    @Override
	protected boolean needsLiveData() {
	    return false;
	}

	@Override
    public String getTitle() {
	    return getStringRes(R.string.current_camera_settings_title);
    }
}
