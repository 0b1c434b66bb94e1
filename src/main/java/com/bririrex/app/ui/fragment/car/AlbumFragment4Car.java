/*
 * A tab fragment that hosts one album mode view, chosen by build flags (RoadEyes, car mode or
 * default), passes lifecycle calls on to it, and offers photo and video tabs plus two capture
 * tiles. The mode views sit in contentLayout and are also kept in modeViews, where setMode shows
 * one by index and tells the host activity through onUiEvent. Tapping a capture tile does one of
 * three things. With no saved device it opens device search; with a connected current device it
 * opens the thumbnail screen; otherwise it connects the first saved device. A delayed refresh is
 * posted on resume and whenever the tab becomes visible.
 */
package com.bririrex.app.ui.fragment.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.DeviceSearchActivity;
import com.bririrex.app.ui.activity.car.AlbumThumbForCarActivity;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.handlerview.AbsHandlerView;
import com.bririrex.app.ui.handlerview.AlbumPhotosModeView;
import com.bririrex.app.ui.handlerview.car.AlbumPhotosModeView4Car;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.third.roadeyes.handlerview.AlbumPhotosModeViewRE;
import com.bririrex.app.ui.widget.popup.BitmapUtil;

import java.util.ArrayList;

/**
 * 车机版的大图相册、相册列表view 
 *
 */
public class AlbumFragment4Car extends AbsTabFragment implements View.OnClickListener {
    /** 相册的模式 */
    int mode = 0;

    /** 底部可见状态 */
    private boolean        visible2 = true;
    /**
     * Selected bottom tab, 0 for photos and 1 for videos; onClick skips all work when the tapped
     * tab is already selected.
     */
    private int                     currentTab = 0;
    /**
     * setMode treats its argument as a position in this list, so the order here must match the
     * order of the tabs.
     */
    private ArrayList<AbsHandlerView> modeViews = new ArrayList<AbsHandlerView>();
    private Runnable                  refreshRunnable;
    private WeakHandler<AlbumFragment4Car> refreshHandler;

    private FrameLayout                contentLayout;
    private View                       bottomBarView;
    private View                       bottomBarContent;
    private TextView                   photoTab;
    private TextView                   videoTab;
    private Bitmap iconBitmap = null;
    boolean capturing;			//是否正在处理点击
    Activity activity4;

    public AlbumFragment4Car() {
        // Both are built once here, so onResume and onVisibilityChanged can cancel and repost the
        // same runnable instance.
        refreshRunnable = new RefreshAlbumRunnable(this);
        refreshHandler = new AlbumRefreshHandler(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        title = getStringRes(R.string.ui_title_album);
        View rootView = inflater.inflate(R.layout.tab_fragment_album, null);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.tab_content);
        setVisible2(false);
        setTabView(contentLayout);

        //RoadEyes专用模式
        if (SdkConfig.isRoadEyes()) {
            // activity4 is set in onAttach, which runs before onCreateView, so the mode view gets
            // the attached activity.
            contentLayout.addView(new AlbumPhotosModeViewRE(activity4), 0);
        }
        //一体机版专用模式
        else if(SdkConfig.isCarMode()){
            contentLayout.addView(new AlbumPhotosModeView4Car(activity4), 0);
        }
        //默认模式
        else {
            contentLayout.addView(new AlbumPhotosModeView(activity4), 0);
        }
        // The mode view at index 0 is the one setMode shows; it gets this fragment for its edit mode.
        AbsHandlerView modeView = (AbsHandlerView) contentLayout.getChildAt(0);
        modeViews.add(modeView);
        // The host activity must be an AbsActionbarActivity, or this cast throws.
        modeView.setContainer((AbsActionbarActivity) activity4, this, savedInstanceState);
        
        // The bottom bar is not attached to rootView; the host gets it only through
        // getTabMenuView.
        bottomBarView = inflater.inflate(R.layout.album_all_bottom_bar, null);
        bottomBarContent = bottomBarView.findViewById(R.id.tab_content);
        photoTab = (TextView) bottomBarView.findViewById(R.id.photo_tab);
        videoTab = (TextView) bottomBarView.findViewById(R.id.video_tab);
        photoTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);

        // These ids are searched inside contentLayout, so the chosen mode view's layout must
        // contain both capture tiles and the file tile.
        View capturePhotoView=contentLayout.findViewById(R.id.album_capture_photo_layout);
        capturePhotoView.setOnClickListener(this);
        View capture_video_layout=contentLayout.findViewById(R.id.album_capture_video_layout);
        capture_video_layout.setOnClickListener(this);
        iconBitmap =BitmapUtil.createBlurBitmap(getContext(),R.drawable.icon_photo_ok, 12,8.0F);
        // When the blur helper returns null, the file tile keeps the background from its layout.
        if(iconBitmap != null) {
            contentLayout.findViewById(R.id.album_capture_file_layout).setBackgroundDrawable(new BitmapDrawable(iconBitmap));
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity4=activity;
    }

    @Override
    public View getTabMenuView() {
        // Returning null means the host shows no tab bar; the bar needs both albumTabsEnabled and
        // tabs not hidden.
        return SdkConfig.albumTabsEnabled && !SdkConfig.hideAlbumTabs() ? bottomBarView : null;
    }

    /**
     * @param m 相册的模式，即要显示的view的下标
     */
    public void setMode(int m) {
        this.mode = m;
        // 模式防御
        int count = modeViews.size();
        // A mode at or above the number of mode views falls back to 0, so an out-of-range tab index
        // shows the first view instead of throwing.
        if(this.mode >= count) this.mode = 0;

        // 根据模式显示哪个view
        for(int i = 0; i < count; i++) {
            // Only the selected view gets onShow; the others are just set GONE. Example: with one
            // view and m = 3, mode falls back to 0 and view 0 is shown.
            AbsHandlerView v = modeViews.get(i);
            if(this.mode == i) {
                v.setVisibility(View.VISIBLE);
                v.onShow();
            } else {
                v.setVisibility(View.GONE);
            }

        }

        // 通知主activity状态变化
        ((AbsActionbarActivity) activity).onUiEvent(16908801, null);
    }

    @Override
    protected boolean needsLiveData() {
        // The album tab asks for no live data.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 生命周期传递
        for(AbsHandlerView v : modeViews) {
            v.onDestroy();
        }
        // Runs after the views are destroyed and clears what refreshHandler still holds, including
        // a refresh posted by onResume.
        refreshHandler.removeAllMessages();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for(AbsHandlerView v : modeViews) {
            // Low memory only hides the views; they are not destroyed and can be shown again.
            v.onHide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 生命周期传递，需要保存状态的在此触发
        for(AbsHandlerView v : modeViews) {
            // Each view gets the outgoing bundle, the same kind of bundle that setContainer passed
            // in as savedInstanceState.
            v.restoreState(outState);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 生命周期传递
        for(AbsHandlerView v : modeViews) {
            v.onPause();
        }
    }

    @Override
    public void onResume() {
        Logger.log("AlbumFragment", "onResume");
        super.onResume();
        // 生命周期传递
        for(AbsHandlerView v : modeViews) {
            v.onResume();
        }

        // Removing first keeps at most one pending refresh when onResume runs again within 300 ms.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, 300);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Same debounce when the tab is shown; hiding the tab does not cancel a pending
            // refresh.
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.postDelayed(refreshRunnable, 300);
        }
    }

    @Override
    public boolean isBackEnabled() {
        // Back is allowed only while visible2 is set and the fragment is either hidden or not in
        // mode 1. Example: visible2 true, visible true, mode 1 gives false.
        return visible2 && (!visible || mode != 1);
    }

    public void setBottomVisible(boolean b) {
        // visible2 feeds isBackEnabled; the same UI event as setMode is then sent to the host.
        visible2 = b;
        // 通知主activity状态变化
        ((AbsActionbarActivity) activity).onUiEvent(16908801, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_tab:
                if (currentTab != 0) {
                    currentTab = 0;
                    // Both backgrounds are cleared before the selected tab gets
                    // list_tab_bg_selected, so only one tab shows as selected.
                    photoTab.setBackgroundDrawable(null);
                    photoTab.setBackgroundResource(R.drawable.list_tab_bg_selected);
                    photoTab.setTextColor(activity.getResources().getColor(R.color.tabview_selected));
                    videoTab.setBackgroundDrawable(null);
                    videoTab.setTextColor(activity.getResources().getColor(R.color.tabview_unselected));
                    setMode(currentTab);
                }
                break;
            case R.id.video_tab:
                if (currentTab != 1) {
                    currentTab = 1;
                    photoTab.setBackgroundDrawable(null);
                    photoTab.setTextColor(activity.getResources().getColor(R.color.tabview_unselected));
                    videoTab.setBackgroundDrawable(null);
                    videoTab.setBackgroundResource(R.drawable.list_tab_bg_selected);
                    videoTab.setTextColor(activity.getResources().getColor(R.color.tabview_selected));
                    setMode(currentTab);
                }
                break;

            case R.id.album_capture_photo_layout:
                Logger.log("AlbumFragment", "album_capture_file_layout onclick");
                // capturing ignores repeat taps while one is handled; each early exit below clears
                // it again.
                if(!capturing){
                    capturing = true;
                    // With no saved devices the search screen opens with request code 6.
                    if (SdkManager.getInstance().settingsManager.getDevices().isEmpty()) {
                        Intent intent = new Intent(getActivity(), DeviceSearchActivity.class);
                        getActivity().startActivityForResult(intent, 6);
                        capturing = false;
                        break;
                    }
                    DeviceInfo deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
                    //已经连接
                    if (deviceInfo!=null&&deviceInfo.isConnected) {
                        //显示设备下的缩略图
                        Intent intent = new Intent();
                        intent.putExtra("file_list_key", EventRecord.getDeviceKey(deviceInfo));
                        intent.setClass(activity4, AlbumThumbForCarActivity.class);
                        activity4.startActivity(intent);
                        capturing = false;
                        break;
                    }
                    // The list was checked non-empty above, so index 0 exists; a null entry only
                    // clears capturing.
                    deviceInfo = SdkManager.getInstance().settingsManager.getDevices().get(0);
                    if (deviceInfo != null) {
                        // connectType is set to 0 on the device object before it is handed to
                        // DeviceConnector.
                        deviceInfo.connectType = 0;//保存设备连接类型
                        // capturing stays true here; this method does not clear it once the
                        // connection starts.
                        DeviceConnector.connectDevice(getActivity(),deviceInfo, new AlbumThumbDialogListener(this,deviceInfo), false, true);
                    }else{
                        capturing = false;
                    }
                }
                break;

            // Same flow as the photo tile, but the thumbnail intent also carries file_type_key 1,
            // and a connect uses AlbumTypeDialogListener.
            case R.id.album_capture_video_layout:
                Logger.log("AlbumFragment", "album_capture_file_layout onclick");
                if(!capturing){
                    capturing = true;
                    if (SdkManager.getInstance().settingsManager.getDevices().isEmpty()) {
                        Intent intent = new Intent(getActivity(), DeviceSearchActivity.class);
                        getActivity().startActivityForResult(intent, 6);
                        capturing = false;
                        break;
                    }
                    DeviceInfo deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
                    //已经连接
                    if (deviceInfo!=null&&deviceInfo.isConnected) {
                        //显示设备下的缩略图
                        Intent intent = new Intent();
                        intent.putExtra("file_list_key", EventRecord.getDeviceKey(deviceInfo));
                        intent.putExtra("file_type_key", 1);
                        intent.setClass(activity4, AlbumThumbForCarActivity.class);
                        activity4.startActivity(intent);
                        capturing = false;
                        break;
                    }
                    deviceInfo = SdkManager.getInstance().settingsManager.getDevices().get(0);
                    if (deviceInfo != null) {
                        deviceInfo.connectType = 0;//保存设备连接类型
                        // As with the photo tile, capturing is left set while the connection runs.
                        DeviceConnector.connectDevice(getActivity(),deviceInfo, new AlbumTypeDialogListener(this,deviceInfo), false, true);
                    }else{
                        capturing = false;
                    }
                }
                break;
            default:
                break;
        }
    }
}
