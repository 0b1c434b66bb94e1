/*
 * Shows the details of one driving alarm received as a push message: its thumbnail or downloaded
 * high-resolution image, the address text, and the alarm position on a Baidu map. initData parses
 * the message's extend field into the alarmInfo JSON, and every later step reads and updates that
 * object. saveAlarmInfo writes the object back into the message and through the push manager, so
 * cached file paths are kept. Each resume refreshes the address and thumbnail and starts
 * background tasks when values are missing. The map is set up once in onCreate, and onResume,
 * onPause and onDestroy are forwarded to it.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.DefaultLocation;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.dialog.DownloadDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 行车报警详情
 */
public class CameraAlarmDetailActivity extends AbsActionbarActivity implements View.OnClickListener {

    /**缩略图*/
    VNetworkImageView thumbImage;
    
    /**点击查看视频*/
    TextView videoLabel;
    
    /**我的位置*/
    TextView addressText;
    
    /**附近地址*/
    TextView nearbyText;
    
    /**行车警告json*/
    JSONObject alarmInfo;
    
    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings m_uiSettings;
    private BitmapDescriptor locationIcon;
    /** 当前定位信息 */
    private MyLocationData locData;
    /**
     * Starts as NORMAL, but initMap switches it to COMPASS, and the locate button cycles it from
     * there.
     */
    private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode m_locationMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
    private ImageView locationModeButton;
    
    /**
     * Source of alarmInfo; saveAlarmInfo rewrites its extend string.
     */
    private VPushMsg pushMsg;
    
    /** 是否有高清图 */
    boolean hasQuaImage;
    /** 高清图路径uri */
    Uri quaImageUri;
    
    /**
     * True only while updateLocation runs; it is reset in that method's finally block.
     */
    private boolean updatingLocation = false;
    GeoPoint myLocation;
    
    /**高清图标识*/
    ImageView downloadIcon;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_detail);
        getSupportActionBar().setTitle(getString(R.string.detail));
        // Order matters: initData fills alarmInfo and myLocation, which initMap needs, and
        // initViews must run before initMap and bindListeners use the views.
        initData();
        initViews();
        initMap();
        bindListeners();
    }
    /**
     * Messages still queued on this handler are removed in onDestroy.
     */
    protected WeakHandler<CameraAlarmDetailActivity> destroyHelper
    = new AlarmDetailHandler(this, this);
    
    private void bindListeners(){
        videoLabel.setOnClickListener(this);
        locationModeButton.setOnClickListener(this);
        thumbImage.setOnClickListener(this);
    }
    
    private void initData(){
        Bundle bundle = getIntent().getExtras();
        pushMsg = (VPushMsg) bundle.getSerializable("extra_vPushMsg");
        Logger.log("CameraAlarmDetailActivity", "initP() pushMsg:"+pushMsg.toString());
        try {
            alarmInfo = new JSONObject(pushMsg.extend);
        } catch (Exception e) {
            Logger.log("CameraAlarmDetailActivity", e);
        }
        Logger.log("CameraAlarmDetailActivity", "initP()alarmObj:"+alarmInfo.toString());
        // Only the value 1 marks a downloaded high-resolution image; a missing key reads as 0.
        hasQuaImage = alarmInfo.optInt("isDownQuaImg") == 1;
        if (hasQuaImage) {
            // The stored value is used later both as a decode path and as a File path, through
            // toString.
            quaImageUri = Uri.parse(alarmInfo.optString("quaImgLocalUrl"));
            Logger.log("CameraAlarmDetailActivity", quaImageUri.toString());
        }
        // Missing coordinates come back from optDouble as NaN and are passed to parseDms as text.
        // The resulting GeoPoint's isValid check then decides in initMap whether the default
        // location is used.
        double[] loc = PositionUtil.parseDms(new String[] {
                String.valueOf(alarmInfo.optDouble("latitude")),
                String.valueOf(alarmInfo.optDouble("longitude"))}, new double[2]);
        myLocation = new GeoPoint(loc[0], loc[1], 0);
    }
    
    private void initViews(){
        thumbImage = (VNetworkImageView) findViewById(R.id.thumb);
        videoLabel = (TextView) findViewById(R.id.video_label);
        addressText = (TextView) findViewById(R.id.address);
        nearbyText = (TextView) findViewById(R.id.nearby_address);
        mapView = (MapView) findViewById(R.id.map_view);
        locationModeButton = (ImageView) findViewById(R.id.loacte_mode);
        downloadIcon = (ImageView) findViewById(R.id.down);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 重新加载地址信息
     */
    private void refreshAddress() {
        // If either field is missing, AddressLoadTask is started; both are shown directly only
        // when both are present.
        if(alarmInfo.isNull("address") || alarmInfo.isNull("addrNeBy")){
            // 未填写过地址,重新获取
            TaskExecutor.execute(new AddressLoadTask(this));
        } else {
            addressText.setText(alarmInfo.optString("address"));
            nearbyText.setText(alarmInfo.optString("addrNeBy"));
        }
        // Without a remote url there is nothing to show, so the image is cleared and both the
        // video label and download icon are hidden.
        if (StringUtils.isEmpty(alarmInfo.optString("url"))) {
            thumbImage.setImageBitmap(null);
            videoLabel.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
        } else {
            loadThumbnail();
        }
        
    }
    
    /**
     * 重新加载缩略图
     */
    private void loadThumbnail() {
        if (hasQuaImage) {
            // The high-resolution file is decoded bounded by image_detail_max_size on both sides.
            // The download icon marks it, and the video label is hidden.
            thumbImage.setImageBitmap(ImageUtils.decodeBitmap(quaImageUri.toString(), 
                    getResources().getDimensionPixelSize(R.dimen.image_detail_max_size),
                    getResources().getDimensionPixelSize(R.dimen.image_detail_max_size)));
            videoLabel.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            if (!alarmInfo.isNull("thumbLocalUrl")) {
                // 是否已经下载过
                Bitmap bitmap = ImageUtils.decodeBitmap(alarmInfo.optString("thumbLocalUrl"));
                // A null bitmap means the cached file could not be decoded, so the stale path is
                // removed and saved before a fresh download.
                if (null != bitmap) {
                    thumbImage.setImageBitmap(bitmap);
                } else {
                    // 本地缩略图不存在
                    alarmInfo.remove("thumbLocalUrl");
                    saveAlarmInfo();
                    downloadThumb();
                }
            } else {
                // 未下载过,重新加载缩略图
                downloadThumb();
            }
            // Without a high-resolution image the video label is shown; tapping it runs
            // RemoteCaptureTask.
            videoLabel.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
        }
    }
    
    private void downloadThumb(){
        // The view loads the remote url straight away, while QuaImageDownloadTask saves a copy
        // under the device folder.
        thumbImage.setImageUrl(alarmInfo.optString("url"));
        // The path is the device dir followed by camAlarmThumb/A_<alarm time as
        // yyyyMMddHHmmss>_thumb.jpg, so the same alarm always maps to the same file name.
        String thumbPath = StoragePaths.getDeviceDir(alarmInfo.optString("deviceBssid"), 0) + "camAlarmThumb/"
                +"A" +"_"+ new SimpleDateFormat("yyyyMMddHHmmss").format(
                        new Date(alarmInfo.optLong("time")))
                +"_"+ "thumb" +".jpg";
        VThreadPool.submit(new QuaImageDownloadTask(this,"live_map_init_thread",thumbPath));
    }
    
    /**
     * 缩略图下载完成后保存本地路径并显示
     */
    void onThumbDownloaded(String localUrl) {
        Logger.log("CameraAlarmDetailActivity", "onDownFinish localUrl:" + localUrl.toString());
        try {
            alarmInfo.put("thumbLocalUrl", localUrl);
        } catch (Exception e) {
            Logger.log("CameraAlarmDetailActivity", e);
        }
        // Persisting the path lets the next visit decode the file in loadThumbnail instead of
        // downloading it again.
        saveAlarmInfo();
        thumbImage.setImageBitmap(ImageUtils.decodeBitmap(alarmInfo.optString("thumbLocalUrl")));
    }
    
    /**
     * 初始化地图
     */
    private void initMap() {
        // 设置地图图层
        baiduMap = mapView.getMap();
        m_uiSettings = baiduMap.getUiSettings();
        // 不显示地图上比例尺
        mapView.showScaleControl(false);
        // 不显示地图缩放控件（按钮控制栏）
        mapView.showZoomControls(false);
        // 允许获取我的位置信息
        baiduMap.setMyLocationEnabled(true);
        // The map starts at zoom level 17 on DefaultLocation before the alarm position is applied.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(DefaultLocation.DEFAULT_LATLNG, 17));
        m_locationMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.COMPASS;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                m_locationMode, true, locationIcon));
        // An invalid position from initData falls back to the default location.
        if(myLocation.isValid()) {
            updateLocation(myLocation.toBaiduLatLng(), 0);
        } else {
            updateLocation(DefaultLocation.DEFAULT_LATLNG, 0);
        }
    }
    

    @Override
    protected boolean requiresDevice() {
        return false;
    }
    
    /**
     * 更新当前位置图标
     */
    public void updateLocation(LatLng latLng, float accuracy) {
        try {
            updatingLocation = true;
            // A null position turns the my-location layer off instead of drawing a marker.
            if (latLng == null) {
                baiduMap.setMyLocationEnabled(false);
                return;
            }
            if(!baiduMap.isMyLocationEnabled())baiduMap.setMyLocationEnabled(true);
            // Accuracy is fixed at 10, and the method's accuracy argument is used as the marker
            // direction.
            locData = new MyLocationData.Builder().accuracy(10.0f).
                    direction(accuracy).latitude(latLng.latitude).
                    longitude(latLng.longitude).build();
            // 显示我的位置
            baiduMap.setMyLocationData(locData);
        } catch (Exception e) {
            Logger.log("CameraAlarmDetailActivity", e);
        } finally {
            updatingLocation = false;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        refreshAddress();
    }
    
    @Override
    protected void onPause() {
        // The map view is paused before the activity's own pause.
        mapView.onPause();
        super.onPause();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loacte_mode:
            if (baiduMap != null) {  
                // Each tap moves NORMAL to FOLLOWING, FOLLOWING to COMPASS, and COMPASS back to
                // NORMAL, updating the button icon and the map configuration. Entering FOLLOWING
                // also animates tilt and rotation back to 0.
                switch (m_locationMode) {  
                case NORMAL:  
                    m_locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;  
                    locationModeButton.setImageResource(R.drawable.location_following);  
                    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                            m_locationMode, true,  
                            locationIcon));  
                    MapStatus mapStatus = new MapStatus.Builder()  
                            .overlook(0)  
                            .rotate(0)  
                            .build();
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    break;  
                case FOLLOWING:  
                    m_locationMode = MyLocationConfiguration.LocationMode.COMPASS;  
                    locationModeButton.setImageResource(R.drawable.location_compass);  
                    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                            m_locationMode, true,  
                            locationIcon));  
                    break;  
                case COMPASS:  
                    m_locationMode = MyLocationConfiguration.LocationMode.NORMAL;  
                    locationModeButton.setImageResource(R.drawable.location_normal);  
                    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                            m_locationMode, true,  
                            locationIcon));  
                    break;  
                }  
            }
            break;
        case R.id.thumb:
            // 点击高清图进行放大
            if (hasQuaImage) {
                File file = new File(quaImageUri.toString());
                if (file != null && file.exists()) {
                    String[] mediaArray = new String[1];
                    mediaArray[0] = quaImageUri.toString();
                    Intent intent = new Intent(CameraAlarmDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("imgs_extr", mediaArray);
                    intent.putExtra("img_pos", 0);
                    startActivity(intent);
                }
            }
            break;
        case R.id.video_label:
            TaskExecutor.execute(new RemoteCaptureTask(this));
            break;
        }
        
    }
    
    final void saveAlarmInfo() {
        // Writes the whole JSON back into the message, so later visits see the cached paths and
        // flags.
        pushMsg.extend = alarmInfo.toString();
        SdkManager.getInstance().pushManager.updateMsg(pushMsg);
    }
    
    /**
     * 显示是否确认下载高清图对话框
     */
    protected void showDownloadCapture(String url){
        Logger.log("CameraAlarmDetailActivity", "showDownloadCapture url :" + url);
        // An empty url only logs a warning, and no dialog is shown.
        if (StringUtils.isEmpty(url)) {
            Logger.warn("CameraAlarmDetailActivity", "showDownloadCapture showDownloadCapture");
        } else {
            createDownloadDialog(url);
        }
    }
    
    /**
     * 创建下载对话框
     */
    private void createDownloadDialog(String url){
        Logger.log("CameraAlarmDetailActivity", "createDownDlgCapture():");
        String dlgContent = getString(R.string.vod_down_content);
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        final DownloadDialog downDialog = new DownloadDialog(this, 100, dlgContent);
        
        // Portrait uses 93.6% of the width and 25% of the height; landscape uses 50% by 40%. For
        // example, 1080×1920 gives 1010×480 px.
        if(dm.widthPixels < dm.heightPixels){
            downDialog.setSize((int)(dm.widthPixels * 0.936), (int)(dm.heightPixels * 0.25));
        } else {
            downDialog.setSize((int)(dm.widthPixels * 0.5), (int)(dm.heightPixels * 0.4));
        }
        
        downDialog.setMaxProgress(100);
        downDialog.callback = new QuaImageSelectListener(this);
        // The download starts only while the screen is resumed and not finishing. The file is
        // named from the current time, not the alarm time, directly under the device folder.
        if(this.isResumed() && !this.isFinishing()){
            downDialog.startDownload(url,StoragePaths.getDeviceDir(
                    alarmInfo.optString("deviceBssid"), 0)+"A" +"_"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".jpg",false,null);
        }
    }
    
    @Override
    protected void onDestroy() {
        // The location layer is turned off before the map view is destroyed, and queued handler
        // messages are cleared after super.onDestroy.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
        destroyHelper.removeAllMessages();
    }
}
