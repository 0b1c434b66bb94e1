/*
 * Runs a two-step form for creating a new event or editing one passed in through the intent. Step
 * one gathers agreement, type, end date, location, member limit and contact details. Step two
 * gathers title, cover and description, then submits. Every input is copied into the shared
 * eventInfo, and publishing is left to a ShareUploadHandler. The counter currentStep, checked
 * against stepThreshold, decides which layout, header title and action-button text show. The same
 * counter sends the action button to validation or to submit, and the toolbar title or home button
 * to the previous step or to finishing. Picker and verification screens return through
 * onActivityResult with request codes 1 (location), 2 (cover image) and 101 (phone verification),
 * and each code updates eventInfo or the contact fields.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.media.share.MediaManager;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.handlerview.EventHandlerView;
import com.bririrex.app.ui.handlerview.ShareUploadHandler;
import com.bririrex.app.ui.handlerview.TypeHandler;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreatEventActivity extends AbsActionbarActivity implements View.OnClickListener{
    static String TAG = "CreatEventActivity";
    
    private ActionBar actionBar;
    private View customActionView;
    private TextView mTitle;
    private TextView actionBtn;//下一步或完成
    
    private EditText qqInput;
    private EmojiconEditText titleInput;
    private TextView hintText;
    private VNetworkImageView coverImage;
    private View typeSelectView;//选择活动类型
    private View datePickView;
    private View locationView;
    private TextWatcher textWatcher;
    private View agreeLayout;
    private ImageView agreeIcon;
    private LinearLayout helpLayout;
    private EmojiconTextView helpText;
    private View stepOneView, stepTwoView;
    private TextView endTimeText, locationText, typeText;
    private EditText userLimitInput;
    private EditText wechatInput;
    private EditText phoneInput;
    private EmojiconEditText desInput;
    private DatePickerDialog datePicker;
    private int coverWidth, coverHeight;
    private String coverPath;
    
    private TypeHandler typeHandler;
    private String helpUrl;
    private ShareUploadHandler eventPublisher;
    private MediaManager mediaManager;
    private PaiyouqManager paiyouqManager;
    
    boolean hasChanges;
    boolean isChoosing;
    private boolean hasNewCover;
    private String wechat,phone,qq,areaCode;
    
    //if edit mode, from parameters.
    boolean isEditMode;
    private boolean cancelled;
    EventInfo eventInfo;
    EventHandlerView eventType;
    private LocationInfo location;
    /**
     * Steps below this value show the first layout and a "next" action; steps at or above it show
     * the second layout and the launch action.
     */
    private static int stepThreshold = 2;
    /**
     * Starts at 1, the first step; goNextStep and goPreviousStep change it by one and handleBack
     * finishes the activity once it is 1 or less.
     */
    private int currentStep = 1;
    private boolean agreed = false;
    private View.OnFocusChangeListener focusListener;
    /**
     * Three days in milliseconds: 3*24*3600*1000 = 259,200,000, which still fits in an int, so no
     * long suffix is needed here.
     */
    private long baidu333Delta = 3*24*3600*1000;
    /**
     * Ninety days is 7,776,000,000 ms, which is beyond the int range, so the L suffix makes the
     * product long; without it the multiplication would wrap.
     */
    private long maxEndDuration = 90*24*3600*1000L;//可选择的活动结束时间上限

    /**
     * Handles item taps on the two-entry cover dialog built in showCoverChoice.
     */
    private DialogInterface.OnClickListener itemClickListener = new ChoiceDialogListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_create);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The order matters: the intent data and eventInfo must exist before initViews fills the
        // bound views, and updateHeaderText inside setupActionBar needs the toolbar views that
        // setupActionBar inflates.
        readIntentData();
        bindViews();
        setupActionBar();
        bindListeners();
        requestLocationIfNeeded();
        initViews();
    }
    
    private void bindViews(){
        hintText = (TextView) findViewById(R.id.tv_tips);
        hintText.setVisibility(View.VISIBLE);
        stepOneView = findViewById(R.id.layout_step_one);
        agreeLayout = findViewById(R.id.layout_agree);
        helpLayout = (LinearLayout) findViewById(R.id.layout_link_help);
        helpText = (EmojiconTextView) findViewById(R.id.tv_link_help);
        typeSelectView = findViewById(R.id.layout_select_activity);
        typeText = (TextView) findViewById(R.id.tv_select_activity_hint);
        datePickView = findViewById(R.id.layout_select_date);
        endTimeText = (TextView) findViewById(R.id.tv_activity_date_hint);
        locationView = findViewById(R.id.layout_location);
        locationText = (TextView) findViewById(R.id.tv_location_hint);
        userLimitInput = (EditText) findViewById(R.id.editText_people_max);
        phoneInput = (EditText) findViewById(R.id.editText_people_phone);
        qqInput = (EditText) findViewById(R.id.editText_people_qq);
        wechatInput = (EditText) findViewById(R.id.editText_people_wechat);
        stepTwoView = findViewById(R.id.layout_step_two);
        titleInput = (EmojiconEditText) findViewById(R.id.editText_activity_title);
        coverImage = (VNetworkImageView) findViewById(R.id.img_vhandlerview_cover);
        agreeIcon = (ImageView) findViewById(R.id.agreement_img);
        desInput = (EmojiconEditText) findViewById(R.id.editText_des);
    }
    
    private void readIntentData() {
        // Edit mode is decided only by the presence of the "bundle_data_info" extra, and the same
        // key carries eventInfo back in finish.
        isEditMode = getIntent().hasExtra("bundle_data_info");
        if (isEditMode) {
            // reading full data passed in this intent.
            eventInfo = getIntent().getParcelableExtra("bundle_data_info");
            eventType = TypeHandler.findType(eventInfo.type);
            // The location is restored only when the saved event has a non-empty location text;
            // otherwise it stays null and requestLocationIfNeeded starts a load task.
            if(!StringUtils.isEmpty(eventInfo.resfrag.location))
                location = new LocationInfo(eventInfo.resfrag.location);
            if (eventInfo.resfrag.resobjs.size() > 0)
                coverPath = eventInfo.resfrag.resobjs.get(0).localPath;
            // The first media object's local file is preferred, and it falls back to the stored
            // cover path when that file is empty or no longer on disk. For example, a deleted
            // local file leads to the remote cover, which refreshCover then loads as a URL.
            if (StringUtils.isEmpty(coverPath) || !FileUtils.exists(coverPath))
                coverPath = eventInfo.resfrag.coverPath;
        }
        else {
            eventInfo = new EventInfo();
            // First time the edit, init the default values.
            eventInfo.resfrag.user = SdkManager.getInstance().userManager.getCurrentUser();
            // The GPS type is 1 for overseas builds and 0 otherwise.
            eventInfo.resfrag.gpsType = SdkConfig.isOverseas ? 1 : 0;
            eventType = TypeHandler.getTypeByIndex(0);//create default event type.
            
        }
        helpUrl = getResources().getString(R.string.activity_report_help_url);
        coverWidth = getResources().getDimensionPixelSize(R.dimen.command_xlarge_icon_size);
        coverHeight = getResources().getDimensionPixelSize(R.dimen.activity_xlarge_icon_size);
        eventPublisher = new ShareUploadHandler(this, null);
        mediaManager = MediaManager.getInstance();
        paiyouqManager = SdkManager.getInstance().userManager.paiyouqManager;
        loadContactInfo();
    }

    /**
     * Splits the user's stored temporary contact into areaCode and phone on "-". For example,
     * "12-345" gives area "12" and phone "345", and "345" gives area "" and phone "345". Both
     * "12-" and "-" split into fewer than two parts, so both fields become "".
     */
    private void loadContactInfo() {
        String contact = SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact();
        Logger.verbose(TAG, contact);
        if (contact.contains("-")) {
            String[] str = contact.split("-");
            if (str.length > 1) {
                areaCode = str[0];
                phone = str[1];
            } else {
                areaCode = "";
                phone = "";
            }
        } else {
            areaCode = "";
            phone = contact;
        }
        // A literal "null" area code is treated as no area code.
        if (StringUtils.isEmpty(areaCode) || "null".equals(areaCode))
            areaCode = "";
    }

    private void fillPhone() {
        phoneInput.setText(phone == null ? "" : phone);
    }

    /**
     * Only runs the background load task when neither the intent nor an earlier choice has
     * supplied a location.
     */
    private void requestLocationIfNeeded(){
        if(location == null){
            TaskExecutor.execute(new EventInfoLoadTask(this));
        }
    }
    
    private void bindListeners(){
        agreeLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        typeSelectView.setOnClickListener(this);
        datePickView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        
        // Only the member-limit field gets the text watcher, while all six inputs share one focus
        // listener.
        textWatcher = new EventTextWatcher(this);
        userLimitInput.addTextChangedListener(textWatcher);
        focusListener = new EventEditFocusListener(this);
        userLimitInput.setOnFocusChangeListener(focusListener);
        phoneInput.setOnFocusChangeListener(focusListener);
        qqInput.setOnFocusChangeListener(focusListener);
        wechatInput.setOnFocusChangeListener(focusListener);
        titleInput.setOnFocusChangeListener(focusListener);
        desInput.setOnFocusChangeListener(focusListener);
    }

    private void setupActionBar(){
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        customActionView = getLayoutInflater().inflate(R.layout.activity_default_actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customActionView, params);
        // When the support bar is a Toolbar, its padding and content insets are zeroed so the
        // custom view can stretch edge to edge.
        ViewParent parent = customActionView.getParent();
        if (parent instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) parent;
            toolbar.setPadding(0,0,0,0);
            toolbar.setContentInsetsAbsolute(0, 0);
        }
        mTitle = (TextView) customActionView.findViewById(R.id.toolbar_title);
        actionBtn = (TextView) customActionView.findViewById(R.id.toolbar_action);
        
        actionBtn.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        updateHeaderText();
    }
    
    private void updateHeaderText(){
        int _title = R.string.activity_paiyouquan_activity_create_header;
        int _actionBtnText = R.string.activity_tag_create_next;
        // With stepThreshold 2, step 1 shows the create header and "next", and step 2 or later
        // shows the create title and the launch label.
        if(currentStep >= stepThreshold){
            _title = R.string.activity_paiyouquan_activity_create;
            _actionBtnText = R.string.activity_paiyouquan_activity_create_launch;
        }
        actionBtn.setText(_actionBtnText);
        mTitle.setText(_title);
    }
    
    //切换显示界面
    private void updateStepViews(){
        if(currentStep < stepThreshold){
            stepTwoView.setVisibility(View.GONE);
            stepOneView.setVisibility(View.VISIBLE);
        }
        else{
            stepOneView.setVisibility(View.GONE);
            stepTwoView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Creates the type dialog lazily on first use and attaches the callback once; later calls
     * toggle it, closing it if it is already open.
     */
    private void showTypeSelector(){
        if(typeHandler == null){
            typeHandler = new TypeHandler(this);
            typeHandler.setOnSelectTextChangeCallBack(new EventResultCallback(this));
        }
        if(typeHandler.isDialogShowing())
            typeHandler.dismiss();
        else
            typeHandler.show();
    }
    
    private void showDatePicker(){
        if(datePicker == null){
            final Date date = new Date();
            // Date.getYear counts from 1900, so 1900 is added back, and the month is 0-based as
            // DatePickerDialog expects. The dialog is built once and reused, so its bounds stay
            // fixed to the first time it opens.
            datePicker = new DatePickerDialog(this, new EndDateSetListener(this), date.getYear() + 1900, date.getMonth(), date.getDate());
            // Selectable end dates run from now to now plus maxEndDuration (90 days).
            datePicker.getDatePicker().setMinDate(date.getTime());
            datePicker.getDatePicker().setMaxDate(date.getTime() + maxEndDuration);
        }
        if(datePicker.isShowing())
            datePicker.dismiss();
        else
            datePicker.show();
    }
    
    final void updateEndTime(){
        // An unset (zero or negative) or past end time is replaced by now plus three days. For
        // example, a new event opened at time T shows T + 259,200,000 ms.
        if(eventInfo.endTime <= 0 || eventInfo.endTime < System.currentTimeMillis())
            eventInfo.endTime = System.currentTimeMillis() + baidu333Delta;
        endTimeText.setText(TimeUtils.formatTime(eventInfo.endTime,true));
    }
    
    private void openLocationChooser(){
        // Only for non-overseas builds is MapUtils.canChooseLocation consulted; when it returns
        // false the chooser is not opened.
        if(!SdkConfig.isOverseas && !MapUtils.canChooseLocation())
            return;
        Intent intent = new Intent(this,LocationChooseActivity.class);
        if(location != null){
        }
        intent.putExtra("is_show_result", true);
        startActivityForResult(intent, 1);
    }
    
    /**
     * A non-null argument replaces the stored location and writes its city code, text and
     * coordinates into eventInfo. A null argument, as from initViews, only refreshes the label
     * from whatever location is already held.
     */
    void applyLocation(LocationInfo _loc){
        if(_loc != null){
            location = _loc;
            eventInfo.areaCode = String.valueOf(_loc.cityCode);
            eventInfo.resfrag.location = _loc.formatTemplate();
            eventInfo.resfrag.setLatlng(_loc.toGeoPoint());
        }
        if(location != null){
            Logger.verbose(TAG, "eventInfo.areaCode = "+eventInfo.areaCode+", eventInfo.resfrag.gpsType = "+eventInfo.resfrag.gpsType+",eventInfo.resfrag.longitude="+eventInfo.resfrag.longitude+",eventInfo.resfrag.latitude="+eventInfo.resfrag.latitude);
            // The label is set only when a city is known, using getAddressOfLevel with level 3 and
            // "·" as separator; otherwise it keeps its previous text.
            if(location.city != null)
                locationText.setText(location.getAddressOfLevel(3, "·"));
        }
    }
    
    /**
     * Opens the picker for a single image with request code 2, and onActivityResult takes the
     * first returned path as the cover.
     */
    private void openImagePicker(){
        Intent intent = new Intent(this,SharingImageSelectActivity.class);
        intent.putExtra("select_inter_editpage", false);
        intent.putExtra("select_max_num", 1);
        intent.putExtra("select_inter_filter", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 2);
    }
    
    /**
     * Cover from the camera (fromAlbum false) or from the album: the single-image picker offers
     * both, its first cell opens the camera.
     */
    final void openImgCapture(boolean fromAlbum) {
        openImagePicker();
    }

    //下一步
    private void goNextStep(){
        // Called after validateContact passes, and also straight from the phone-verification
        // result (code 101).
        currentStep ++;
        updateHeaderText();
        updateStepViews();
    }
    
    //上一步
    private void goPreviousStep(){
        currentStep --;
        updateHeaderText();
        updateStepViews();
    }
    
    /**
     * Fills every field from eventInfo, so in edit mode the form shows the saved event and in
     * create mode it shows the defaults set in readIntentData.
     */
    private void initViews(){
        updateTypeLabel();
        updateEndTime();
        applyLocation(null);
        fillUserLimit();
        refreshCover();
        fillTitle();
        fillDes();
    }

    private void fillTitle() {
        titleInput.setText(StringUtils.isEmpty(eventInfo.resfrag.title) ? "" : eventInfo.resfrag.title);
    }

    private void fillDes() {
        desInput.setText(StringUtils.isEmpty(eventInfo.resfrag.des) ? "" : eventInfo.resfrag.des);
    }

    final void updateTypeLabel(){
        if(eventType != null)
            typeText.setText(eventType.name);
    }
    
    /**
     * Does nothing until a cover path exists. A path that exists on disk is decoded to a bitmap
     * scaled to the cover dimensions; any other path is handed to the network image view as a URL.
     */
    private void refreshCover(){
        if(StringUtils.isEmpty(coverPath))
            return;
        // When a location is known, the media object for the cover path is given the location text
        // and coordinates.
        if(location != null)
            ResObj.formatLocation(mediaManager.findByPath(coverPath), location.formatTemplate(), location.toGeoPoint());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(FileUtils.exists(coverPath)){
            Bitmap bitmap = null;
            try {
                bitmap = ImageUtils.decodeBitmap(coverPath, coverWidth, coverHeight, true);
            } catch (OutOfMemoryError e) {
                System.gc();
                Logger.error(TAG, "OutOfMemoryError");
            }catch (Exception e) {
                Logger.logException(TAG, e);
            }
            if (null != bitmap) 
                coverImage.setImageBitmap(bitmap);
        }else
            coverImage.setImageUrl(coverPath);
        // INVISIBLE rather than GONE hides the tip while keeping its space in the layout.
        hintText.setVisibility(View.INVISIBLE);
    }
    
    //提交活动
    private void submit(){
        // All inputs are copied into eventInfo before validateInput runs, because validation reads
        // title and description from eventInfo rather than from the views.
        if(eventType != null)
        	eventInfo.type = eventType.id;
        String userLimit = userLimitInput.getText().toString();
        Map<String, Object> hashMap = new HashMap<>();
        // The phone is sent alone when there is no area code, or as "area-phone", for example
        // "12-345". The wechat and qq values are the ones saved by validateContact during step
        // one.
        if (StringUtils.isEmpty(areaCode))
            hashMap.put("tel", phone);
        else
            hashMap.put("tel", areaCode + "-" + phone);
        hashMap.put("wechat", wechat);
        hashMap.put("qq", qq);
        JSONObject jsonObject = new JSONObject(hashMap);
        String contactInfo = jsonObject.toString();
        eventInfo.contactInfo = contactInfo;
        eventInfo.resfrag.title = titleInput.getString();
        eventInfo.resfrag.des = desInput.getString();
        // An empty member limit is stored as 0, and fillUserLimit shows 0 or less as an empty
        // field.
        eventInfo.userLimitNum = StringUtils.isEmpty(userLimit) ? 0:Integer.parseInt(userLimit);
        
        eventInfo.resfrag.storyShowType = 6;
        eventInfo.resfrag.permissionType = ResLocation.PERMISSION_TYPE_PRIVATE;
        // The cover and media list are replaced only when an image was picked in this session, so
        // an edit without a new pick keeps the saved cover and objects.
        if(hasNewCover){
            eventInfo.resfrag.coverPath = coverPath;
            eventInfo.resfrag.resobjs = mediaManager.getResObjs();
        }
        // Only after validation passes is the login check run, and its listener continues the
        // flow.
        if(validateInput()){
    		//检测用户是否登录
        	LoginRedirect.checkLogin(this, new PanelToggleListener(this));
        }
    }
    //校验标题、封面和描述是否已填写
    private boolean validateInput(){
        // Checks title, then cover, then description; the first missing one shows its warning and
        // stops the check.
        if(StringUtils.isEmpty(eventInfo.resfrag.title)) {
            ToastUtils.show(R.string.activity_tag_create_warn_title);
            return false;
        } else if (StringUtils.isEmpty(coverPath)) {
            ToastUtils.show(R.string.activity_tag_create_warn_cover);
            return false;
        } else if (StringUtils.isEmpty(eventInfo.resfrag.des)) {
            ToastUtils.show(R.string.activity_tag_create_warn_desc);
            return false;
        }
        return true;
    }
    
    /**
     * Request code 101 brings the verified number and area code back through onActivityResult.
     */
    private void launchVerifyPhone() {
		Intent tent = new Intent(this, VerfyPhoneActivity.class);
		tent.putExtra("extra_number", phone);
        tent.putExtra("extra_area_code", areaCode);
        tent.putExtra("extra_start_flag", 48);
        tent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(tent, 101);
	}

    //打开指定url的网页
    private void openWebPage(){
        Intent helpIntent = new Intent(this, WebActivity.class);
        helpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        helpIntent.putExtra("web_url", helpUrl);
        helpIntent.putExtra("title", "");
        startActivity(helpIntent);
    }

    private void fillUserLimit() {
        if (eventInfo.userLimitNum > 0)
            userLimitInput.setText(String.valueOf(eventInfo.userLimitNum));
        else
            userLimitInput.setText("");
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.toolbar_title:
            handleBack();
        	break;
        case R.id.toolbar_action://下一步或发起活动
            // In step one the action requires the agreement toggle, a location for which
            // isDetailed is true, and a passing contact check, in that order, before moving on. In
            // later steps it submits.
            if(currentStep < stepThreshold){
                if(!agreed){
                    ToastUtils.showLong(R.string.activity_paiyouquan_activity_create_nomind);
                }
                else if(location != null && location.isDetailed()){
                	//验证联系方式
                	if (validateContact())
                		goNextStep();
                }
                else
                	ToastUtils.show(R.string.activity_paiyouquan_activity_create_nothirty);
            }
            else
                submit();
            break;
        case R.id.layout_select_activity:
            showTypeSelector();
            break;
        case R.id.layout_select_date:
            showDatePicker();
            break;
        case R.id.layout_location:
            openLocationChooser();
            break;
        // Toggles the agreement flag and swaps the checkbox icon to match.
        case R.id.layout_agree:
            agreed = !agreed;
            if (agreed)
                agreeIcon.setImageResource(R.drawable.event_agreement_checked);
            else
                agreeIcon.setImageResource(R.drawable.thirdlogin_check);
            break;
        case R.id.layout_link_help:
            openWebPage();
            break;
        case R.id.img_vhandlerview_cover:
        	openImagePicker();
            break;
        default:
            break;
        }
    }
    
    /**
     * Saves the trimmed phone, wechat and qq entries into fields, since submit builds the contact
     * JSON from them. At least one of the three must be filled. A phone number triggers
     * verification (code 101) and returns false when the user has no stored contact, or when
     * StringUtils.isSameAfterDash reports the entry as different from the stored one.
     */
    private boolean validateContact(){
    	phone = phoneInput.getText().toString().trim();
    	wechat = wechatInput.getText().toString().trim();
    	qq = qqInput.getText().toString().trim();
    	if (StringUtils.isEmpty(qq) && StringUtils.isEmpty(wechat) && StringUtils.isEmpty(phone)) {
    		ToastUtils.show(R.string.activity_paiyouquan_activity_create_contact);
    		return false;
    	} 
    	else 
    		if (!StringUtils.isEmpty(phone)) {
    			if (StringUtils.isEmpty(SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact())) {
    				launchVerifyPhone();
    				return false;
    			} else {
    				if (!StringUtils.isSameAfterDash(phone, SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact())) {
    					launchVerifyPhone();
    					ToastUtils.showLong(getString(R.string.settings_user_telphone_change_hint));
    					return false;
    				}
    			}
    		}
    	
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * At step 1 the activity is closed with cancelled set, so edit mode returns RESULT_CANCELED;
     * from later steps it goes back one step.
     */
    private void handleBack(){
        if(currentStep <= 1){
            cancelled = true;
            finish();
        }
        else
            goPreviousStep();
    }
    
    final void showCoverChoice() {
		String[] menuItems = {getString(R.string.cover_take_photo), getString(R.string.cover_from_album)};
		if (menuItems == null || menuItems.length <= 0)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setItems(menuItems, itemClickListener);
        builder.show();
	}
    
    /** Try publish event to remote service, with async mode. */
    void publishEvent(boolean isEditMode) {
        // Sets the resource status to 6 and hands eventInfo to the ShareUploadHandler together
        // with the new-cover and edit-mode flags.
        eventInfo.resfrag.status = 6;
        eventPublisher.shareEvent(this, eventInfo, this.hasNewCover, isEditMode);
    }
    
    @Override
    public void finish() {
        // Only edit mode sets a result, attaching the current eventInfo under the same key it
        // arrived with. It is RESULT_CANCELED only when handleBack closed the form; any other
        // finish reports RESULT_OK.
        if (isEditMode) {
            // only edit mode allows sending extra data back.
        	Intent intent = getIntent();
        	intent.putExtra("bundle_data_info", (Parcelable) eventInfo);
            if (cancelled)
                setResult(RESULT_CANCELED, intent);
            else
                setResult(RESULT_OK, intent);
        }
        
        super.finish();
    }
    

    
    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the text watcher and drops the view references.
        if(userLimitInput != null){
            userLimitInput.removeTextChangedListener(textWatcher);
            userLimitInput = null;
        }
        if(titleInput != null){
            titleInput.removeTextChangedListener(textWatcher);
            titleInput = null;
        }
        if(desInput != null){
            desInput.removeTextChangedListener(textWatcher);
            desInput = null;
        }
        
        // Clean up file cache
        try {
            // Releases the shared MediaManager and clears StoragePaths.tempDir through
            // FileUtils.deleteFiles with ".nomedia" as its second argument. Any exception is
            // logged so that destruction still completes.
            MediaManager.release();
            FileUtils.deleteFiles(StoragePaths.tempDir, new String[]{".nomedia"});
        }catch (Exception e){
            Logger.logException(TAG, e);
        }
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Rewrites the phone field from the phone field of the activity, which loadContactInfo,
    	// onPause, validateContact or the verification result may have set.
    	fillPhone();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Keeps the typed number so that onResume shows it again.
    	phone = phoneInput.getText().toString().trim();
    }
    
    @Override
    public void onBackPressed() {
    	if(typeHandler != null && typeHandler.isDialogShowing()){//先关闭已弹出的对话框
    		typeHandler.dismiss();
    		return;
    	}
    	// Once no type dialog is open, the system back key goes to the default handler, not
    	// handleBack, so it does not step back a page and does not set cancelled.
    	super.onBackPressed();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch(requestCode){
			// Picker result: a non-empty list marks a new cover, takes its first path as the
			// cover, and hands the whole list to mediaManager, from which submit later reads the
			// media objects.
			case 2:
				String[] results = data.getStringArrayExtra("select_result_list");
				if(results != null && results.length > 0){
					hasNewCover = true;
					coverPath = results[0];
					mediaManager.setFiles(results);
					refreshCover();
				}
				break;
			// Location result: missing coordinates, GPS type or city code default to 0. The local
			// variable shadows the field, and applyLocation then stores it.
			case 1:
        	    String dataAddress = data.getStringExtra("dataAddrs");
        	    double latitude = data.getDoubleExtra("dataLat", (double) 0);
        	    double longitude = data.getDoubleExtra("dataLnt", (double) 0);
        	    int gpsType = data.getIntExtra("gpsType", 0);
                int cityCode = data.getIntExtra("dataCityCode", 0);
                final LocationInfo location;
                if (dataAddress != null && !dataAddress.isEmpty()) {
                    location = new LocationInfo(dataAddress);
                } else {
                    location = new LocationInfo();
                }
                location.cityCode = cityCode;
                location.latitude = latitude;
                location.longitude = longitude;
                location.gpsType = gpsType;
                applyLocation(location);
        	    break;
        	    
        	// Verification result: the returned number and area code replace the current ones,
        	// with a "null" area code cleared, and the form moves straight to step two.
        	case 101://验证绑定手机号
        		phone = data.getStringExtra("extra_number");
        		areaCode = data.getStringExtra("extra_area_code");
        		if (StringUtils.isEmpty(areaCode) || "null".equals(areaCode))
                    areaCode = "";
        		fillPhone();
        		goNextStep();
        		break;
        	    
			}
        }
	}

	/**
	 * Touches that reach the activity close the soft keyboard while a view has focus, and the
	 * result of hideSoftInputFromWindow is returned as the event's handled flag.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);

    }
}
