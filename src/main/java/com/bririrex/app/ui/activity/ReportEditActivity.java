/*
 * onCreate reads the clip, its three pictures and the first picture's GPS fix from the intent,
 * builds the views, and then starts background tasks that load the city code, the pictures and the
 * address. The address task geocodes mediaInfo and hands the result back through isActive,
 * fetchAddressList, applyTrafficLocation, applyCityTypeFlags and refreshSecrecyInfo. The offence,
 * place and pictures are changed through child screens whose results arrive in onActivityResult
 * under request codes 1 to 5. These methods share locationInfo, cityType, reasonCode and the
 * static picture paths, and submit reads all of them to build the traffic event and the story it
 * uploads.
 */
package com.bririrex.app.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.GpsInfo;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.traffic.RuleTypes;
import com.bririrex.app.sdk.bz.usermgr.model.account.SecrecyInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.handlerview.PlateNumberHandler;
import com.bririrex.app.ui.handlerview.ShareUploadHandler;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reports a traffic offence seen in a clip: the clip (extra_src_video_path, its duration and
 * resolution) and three pictures taken from it (extra_src_image_path1..3), the offence, the other
 * car's plate and the place. Submitting publishes them as a story carrying the traffic event.
 */
public class ReportEditActivity extends InternetNeedActivity implements View.OnClickListener {
    static final String TAG = "ReportEditActivity";
    /** Where the screens that open this one write the report's three pictures. */
    public static final String imagePath1 = StoragePaths.tempDir + "report_image_1.jpg";
    public static final String imagePath2 = StoragePaths.tempDir + "report_image_2.jpg";
    public static final String imagePath3 = StoragePaths.tempDir + "report_image_3.jpg";
    /** The pictures this report shows, as it was opened with them. */
    static String coverPath1;
    /**
     * Being static, these paths outlive the activity and are shared by every instance.
     * readIntentExtras overwrites all three on each open, with null for any extra that is not
     * given.
     */
    static String coverPath2;
    static String coverPath3;

    TextView plateProvince;
    EditText plateNumber;
    EmojiconEditText desEdit;
    TextView reasonText;
    TextView locationText;
    TextView secrecyTip;
    ImageView coverImage1;
    ImageView coverImage2;
    ImageView coverImage3;
    VVideoView videoView;
    ViewGroup.LayoutParams containerLayoutParams;
    ViewGroup.LayoutParams videoLayoutParams;

    String videoPath;
    /**
     * The duration is 0 when the intent has no duration extra.
     */
    long videoDuration;
    String videoResolution;
    /** The place of the report; also the lock AddressSyncThread looks up under. */
    LocationInfo locationInfo = new LocationInfo();
    /**
     * It keeps its no-fix defaults unless the first picture has GPS data. ReportAddressLoadTask
     * skips geocoding while the latitude is still "0000.00000".
     */
    MediaInfo mediaInfo = new MediaInfo();
    /**
     * True only when the first picture carried GPS data. It decides whether the address list is
     * fetched and how the place chooser is opened.
     */
    boolean hasGps;
    Map<String, String> areaWeiboMap;
    /**
     * Set by refreshSecrecyInfo, and null when no user is signed in.
     */
    SecrecyInfo secrecyInfo;
    /**
     * Any negative value means no offence has been chosen, and submit refuses to send until
     * request 2 returns a code.
     */
    int reasonCode = -1;
    String reasonDesc;
    /** Rule category of the report's city (RuleTypes), 340 until the place is known. */
    int cityType = 340;
    private PlateNumberHandler plateHandler;
    private ShareUploadHandler uploadHandler;

    /**
     * Where the clip was taken, as degrees-minutes text ("0000.00000" when it has no fix).
     */
    static class MediaInfo {
        String latitude = "0000.00000";
        String longitude = "00000.00000";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras come before the tasks that read mediaInfo and hasGps, and
        // initViews comes before refreshSecrecyInfo, which needs secrecyTip.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_edit);
        getSupportActionBar().setTitle(R.string.report_edit_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        readIntentExtras();
        initViews();
        uploadHandler = new ShareUploadHandler(this, null);
        refreshSecrecyInfo();
        TaskExecutor.execute(new CityCodeLoadTask(this));
        TaskExecutor.execute(new LoadImagesTask(this));
        TaskExecutor.execute(new ReportAddressLoadTask(this));
        // Posting to the video view queues the runnable on the UI thread, so it runs after
        // onCreate returns.
        videoView.post(new PhotoPickerRunnable(this));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("extra_src_video_path");
        videoDuration = intent.getLongExtra("extra_video_duration", 0L);
        videoResolution = intent.getStringExtra("extra_video_resolution");
        coverPath1 = intent.getStringExtra("extra_src_image_path1");
        coverPath2 = intent.getStringExtra("extra_src_image_path2");
        coverPath3 = intent.getStringExtra("extra_src_image_path3");
        // The place comes from the GPS data of the first picture.
        GpsInfo gpsInfo = coverPath1 == null ? null : MapUtils.getGpsInfo(coverPath1);
        hasGps = gpsInfo != null;
        if (hasGps) {
            // formatDms yields latitude then longitude as text, and the two replace the no-fix
            // defaults.
            String[] dms = PositionUtil.formatDms(new double[]{gpsInfo.latitude, gpsInfo.longitude}, null);
            mediaInfo.latitude = dms[0];
            mediaInfo.longitude = dms[1];
        }
    }

    private void initViews() {
        secrecyTip = (TextView) findViewById(R.id.report_edit_secrecy_tip);
        videoView = (VVideoView) findViewById(R.id.report_edit_video);
        VideoOperateMgr.getInstance().addBean(this, videoView);
        videoLayoutParams = findViewById(R.id.report_edit_video_container).getLayoutParams();
        containerLayoutParams = findViewById(R.id.report_edit_image_container).getLayoutParams();
        coverImage1 = (ImageView) findViewById(R.id.report_edit_image1);
        coverImage2 = (ImageView) findViewById(R.id.report_edit_image2);
        coverImage3 = (ImageView) findViewById(R.id.report_edit_image3);
        reasonText = (TextView) findViewById(R.id.report_edit_reason);
        plateProvince = (TextView) findViewById(R.id.report_edit_plate_province);
        plateNumber = (EditText) findViewById(R.id.report_edit_plate_number);
        locationText = (TextView) findViewById(R.id.report_edit_location);
        desEdit = (EmojiconEditText) findViewById(R.id.report_edit_des);

        // One listener instance serves both text fields.
        FocusClearListener focusListener = new FocusClearListener(this);
        plateNumber.setOnFocusChangeListener(focusListener);
        desEdit.setOnFocusChangeListener(focusListener);
        coverImage1.setOnClickListener(this);
        coverImage2.setOnClickListener(this);
        coverImage3.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        plateProvince.setOnClickListener(this);
        locationText.setOnClickListener(this);
        findViewById(R.id.report_edit_submit).setOnClickListener(this);

        plateHandler = new PlateNumberHandler(this);
        // The handler reports its first choice at once, which fills plateProvince.
        plateHandler.setOnSelectTextChangeCallBack(new TextSetCallback(this));
    }

    /**
     * Background tasks check this before touching views. It is false once the activity is
     * finishing or destroyed.
     */
    final boolean isActive() {
        return !isFinishing() && !isPageDestroyed();
    }

    /**
     * Reads the whole asset in 4 KB chunks and decodes it as UTF-8. Any failure is logged and
     * gives null, and the stream is closed in finally either way.
     */
    final String readAssetText(String name) {
        InputStream in = null;
        try {
            in = getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.error(TAG, "read asset " + name, e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * A JSON object of strings as a map; null for text that is not one.
     */
    final Map<String, String> parseJsonMap(String content) {
        // A null input returns null without logging, so callers get the same result as for bad
        // JSON.
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString coerces values that are not strings, such as numbers, to their text
                // form.
                map.put(key, json.getString(key));
            }
            return map;
        } catch (Exception e) {
            Logger.error(TAG, "parse " + content, e);
            return null;
        }
    }

    /**
     * The traffic police's road names for the report's place, "road---section" each; null when
     * the cloud does not answer.
     */
    final List<String> fetchAddressList() {
        // Reads the current locationInfo, so the result follows whichever place was applied last.
        return SdkManager.getInstance().reportManager.getTrafficAddresses(locationInfo.latitude, locationInfo.longitude,
                locationInfo.gpsType);
    }

    final void applyTrafficLocation(LocationInfo location) {
        // Replacing the shared field makes later address fetches and submit use this place.
        locationInfo = location;
        // A township such as "Main Rd---North" shows as "Main Rd North". An empty township, or one
        // without "---", falls back to the short address.
        String text = !StringUtils.isEmpty(location.township) && location.township.contains("---")
                ? location.township.replace("---", " ") : location.getShortAddress();
        locationText.setText(text);
    }

    /**
     * Rules come per city category; an unknown city reports under 340. The category's rules are
     * loaded in the background for the offence list.
     */
    final void applyCityTypeFlags(int cityCode) {
        // cityType is set before the task starts, so the reason screen opened afterwards gets the
        // same category.
        cityType = RuleTypes.isValid(cityCode) ? cityCode : 340;
        TaskExecutor.execute(new SetFlagTask(this, cityType));
    }

    /**
     * The reward needs the user's real name: the tip shows until it is given, then folds away.
     */
    final void refreshSecrecyInfo() {
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        secrecyInfo = user == null ? null : user.secrecyInfo;
        if (secrecyInfo != null && secrecyInfo.isValid()) {
            // Animation is used only when the tip is visible and laid out. A zero-height or hidden
            // tip is simply set to GONE.
            if (secrecyTip.getVisibility() == View.VISIBLE && secrecyTip.getHeight() > 0) {
                // Runs from the tip's current height down to 0 over 300 ms, and both listeners
                // receive the tip view.
                ValueAnimator animator = ValueAnimator.ofInt(secrecyTip.getHeight(), 0);
                animator.addUpdateListener(new HeightAnimatorUpdateListener(this, secrecyTip));
                animator.addListener(new HideViewAnimatorListener(this, secrecyTip));
                animator.setDuration(300);
                animator.start();
            } else {
                secrecyTip.setVisibility(View.GONE);
            }
        } else {
            // With no user or invalid secrecy info, the tip is shown again.
            secrecyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_edit_reason:
                Intent reason = new Intent(this, OnRoadReportActivity.class);
                // A negative story id makes the reason screen hand the choice back instead of
                // reporting a story.
                reason.putExtra("key_story_id", -1L);
                // Passing cityType keeps the offence list in step with the report's city category.
                reason.putExtra("key_city_code", cityType);
                startActivityForResult(reason, 2);
                break;
            case R.id.report_edit_plate_province:
                // The same button both opens and closes the plate province dialog.
                if (plateHandler.isDialogShowing()) {
                    plateHandler.dismiss();
                } else {
                    plateHandler.show();
                }
                break;
            case R.id.report_edit_location:
                Intent choose = new Intent(this, LocationChooseActivity.class);
                choose.putExtra("is_show_result", true);
                // With a GPS fix, the chooser intent is handed to AddressSyncThread instead of
                // being started here. Without one, the chooser opens at once under request 1.
                if (hasGps) {
                    new AddressSyncThread(this, "report_edit_address", choose).start();
                } else {
                    startActivityForResult(choose, 1);
                }
                break;
            case R.id.report_edit_submit:
                submit();
                break;
            case R.id.report_edit_image1:
            case R.id.report_edit_image2:
            case R.id.report_edit_image3:
                // A picture is replaced by one picked from the album (request codes 3 to 5).
                Intent pick = new Intent(this, SharingImageSelectActivity.class);
                // Only one picture may be picked, and onActivityResult uses just the first path.
                pick.putExtra("select_max_num", 1);
                // The view picks the slot: image2 gives index 1 and request 4, which
                // onActivityResult maps back to coverPath2 and coverImage2.
                int index = v.getId() == R.id.report_edit_image1 ? 0 : v.getId() == R.id.report_edit_image2 ? 1 : 2;
                startActivityForResult(pick, 3 + index);
                break;
            default:
                break;
        }
    }

    private void submit() {
        String plate = plateNumber.getText().toString().trim();
        // The checks run in order (offence, plate, place), and the first failure shows its toast
        // and returns before anything is built or sent.
        if (reasonCode < 0) {
            ToastUtils.show(R.string.report_edit_need_reason);
            return;
        }
        if (StringUtils.isEmpty(plate)) {
            ToastUtils.show(R.string.report_edit_need_plate);
            return;
        }
        if (!locationInfo.hasAddress()) {
            ToastUtils.show(R.string.report_edit_need_location);
            return;
        }
        if (secrecyInfo != null && secrecyInfo.isValid()) {
            TaskExecutor.execute(new UnreadCountTask(this));
        }
        TrafficEvent event = new TrafficEvent();
        event.type = reasonCode;
        event.wzdes = reasonDesc;
        // Area codes travel with the server's 4096 offset.
        event.areaCode = locationInfo.cityCode + 4096;
        event.location = locationInfo.formatTemplate();
        // This one timestamp is shared by the event, the story, the clip and every picture.
        event.commitDate = System.currentTimeMillis();
        event.carInfo = new CarInfo();
        // The final plate is the province label followed by the trimmed number the user typed.
        event.carInfo.plate = plateProvince.getText().toString() + plate;

        Resfrag resfrag = new Resfrag();
        resfrag.contentType = ResLocation.CONTENT_TYPE_VIDEO;
        resfrag.title = reasonDesc;
        resfrag.des = desEdit.getString();
        resfrag.location = locationInfo.getFullAddress();
        resfrag.setLatlng(locationInfo.toGeoPoint());
        resfrag.commitDate = event.commitDate;
        resfrag.trafficEvt = event;
        // The clip goes first, with type 2 and the first picture as its thumbnail, and it is
        // skipped when there is no clip path.
        if (!StringUtils.isEmpty(videoPath)) {
            ResObj video = new ResObj();
            video.type = 2;
            video.localPath = videoPath;
            video.name = FileUtils.getFileName(videoPath);
            video.thumbPath = coverPath1;
            video.duration = videoDuration;
            video.createTime = event.commitDate;
            video.des = "";
            ResObj.formatLocation(video, null, locationInfo.toGeoPoint());
            resfrag.resobjs.add(video);
        }
        // Pictures follow in slot order. A slot is skipped when its path is null or the file is
        // gone, so the story holds zero to three pictures.
        for (String path : new String[]{coverPath1, coverPath2, coverPath3}) {
            if (path != null && FileUtils.exists(path)) {
                resfrag.resobjs.add(ResObj.copyFromImagePath(path, locationInfo, event.commitDate));
            }
        }
        resfrag.coverPath = coverPath1;
        uploadHandler.shareResfrag(this, resfrag, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data are ignored, so earlier choices stay as they
        // were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                String address = data.getStringExtra("dataAddrs");
                // An empty address gives a blank LocationInfo, and each missing extra defaults to
                // 0.
                LocationInfo location = StringUtils.isEmpty(address) ? new LocationInfo() : new LocationInfo(address);
                location.cityCode = data.getIntExtra("dataCityCode", 0);
                location.latitude = data.getDoubleExtra("dataLat", 0);
                location.longitude = data.getDoubleExtra("dataLnt", 0);
                location.gpsType = data.getIntExtra("gpsType", 0);
                applyTrafficLocation(location);
                applyCityTypeFlags(location.cityCode);
                break;
            case 2:
                // A result without a code gives -1, which keeps submit blocked.
                reasonCode = data.getIntExtra("key_reason_code", -1);
                reasonDesc = data.getStringExtra("key_reason_desc");
                reasonText.setText(reasonDesc);
                break;
            case 3:
            case 4:
            case 5:
                String[] picked = data.getStringArrayExtra("select_result_list");
                // An empty or missing pick list leaves the slot's picture unchanged.
                if (picked != null && picked.length > 0) {
                    if (requestCode == 3) {
                        coverPath1 = picked[0];
                        TaskExecutor.execute(new LoadBitmapTask(this, coverPath1, coverImage1));
                    } else if (requestCode == 4) {
                        coverPath2 = picked[0];
                        TaskExecutor.execute(new LoadBitmapTask(this, coverPath2, coverImage2));
                    } else {
                        coverPath3 = picked[0];
                        TaskExecutor.execute(new LoadBitmapTask(this, coverPath3, coverImage3));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow asks before leaving, as Back does.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the plate dialog is open, Back only closes it, and a second press asks to leave.
        if (plateHandler.isDialogShowing()) {
            plateHandler.dismiss();
            return;
        }
        confirmExit();
    }

    private void confirmExit() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.report_edit_exit_tips));
        dialog.setConfirmListener(new DialogCloseListener(this, dialog));
        // Making the dialog cancelable lets the user dismiss the exit prompt and stay on the
        // screen.
        dialog.cancelable = true;
        dialog.show();
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
