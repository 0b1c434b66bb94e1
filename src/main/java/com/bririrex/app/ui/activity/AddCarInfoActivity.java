/*
 * Lets the user fill in or edit a car's type, plate, frame and engine numbers, violation-query
 * cities and car series. It starts from the CarInfo passed under bundle_data_info, or a new one,
 * and swaps in the stored match from TrafficService.findCarInfo when there is one. Its values are
 * copied into working fields that the views show and edit. City and series choices come back from
 * two child screens under request codes 47 and 48; the plate head and help images go through their
 * own handlers. Submitting validates the working fields and runs a SaveCarInfoTask, and leaving
 * compares them with carInfo and asks for confirmation when anything changed.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.traffic.TrafficService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.handlerview.CenterImgHandler;
import com.bririrex.app.ui.handlerview.PlateNumberHandler;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * @Description: 填入爱车资料
 */
public class AddCarInfoActivity extends AbsActionbarActivity implements View.OnClickListener {
    /**
     * Tag for the Logger calls in this class.
     */
    private static String TAG = "AddCarInfoActivity";
    /**
     * One listener, created in bindListeners, is shared by the plate, frame and engine inputs.
     */
    private View.OnFocusChangeListener focusListener;
    /**
     * The reference record: hasChanges compares the working fields against it, and setResultData
     * returns it.
     */
    CarInfo carInfo;
    /**
     * 0 selects the first type style and any other value the second; clicks set only 0 or 1, but
     * the starting value is copied from carInfo.type.
     */
    int carType;
    String plateHead;
    private ActionBar actionBar;
    //车牌号
    String plateNum;
    //车架号
    String frameNum;
    //发动机号
    String engineNum;
    //选择的城市
    String violationCities;
    //车型信息
    CarSeries carSeries;
    private CenterImgHandler centerImgHandler;
    private PlateNumberHandler plateNumberHandler;
    TrafficService carManager;
    private InputMethodManager inputMethodManager;
    /**
     * Read from bundle_is_redit; in this class it only chooses the action bar title.
     */
    boolean editMode = false;
    /**
     * Once submitCar sets it, later taps on submit start no new SaveCarInfoTask; it is
     * package-visible, and this class itself does not reset it.
     */
    boolean submitting;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info_add);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Order matters. initData loads carInfo and the working copies, and initViews finds
        // the views. bindCarInfo reads the copies and writes the views, so it must follow both.
        // bindListeners then attaches listeners.
        initData();
        initViews();
        initActionBar();
        bindCarInfo();
        bindListeners();
    }

    private void initData() {
        carManager = SdkManager.getInstance().reportManager;
        // A missing extra leads to a fresh CarInfo below, so carInfo is never null after initData.
        carInfo = (CarInfo) getIntent().getParcelableExtra("bundle_data_info");
        editMode = getIntent().getBooleanExtra("bundle_is_redit", false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (carInfo == null) {
            carInfo = new CarInfo();
        }

        // A non-null result from carManager.findCarInfo replaces carInfo; otherwise the passed-in
        // or newly created record stays.
        CarInfo tmpCar = carManager.findCarInfo(carInfo);
        if (tmpCar != null) {
            carInfo = tmpCar;
        }
        carType = carInfo.type;
        plateHead = carInfo.getPlateHead();
        plateNum = carInfo.getPlateNum();
        // Frame and engine numbers take their getShow forms, and the cities are kept as one
        // string; hasChanges later compares these copies with carInfo's own fields.
        frameNum = carInfo.getShowFrameNum();
        engineNum = carInfo.getShowEngineNum();
        violationCities = carInfo.getViolationCitysString();
        carSeries = carInfo.carSeries;
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (editMode) {
            actionBar.setTitle(R.string.car_info_edit);
        } else {
            actionBar.setTitle(R.string.car_info_add_car);
        }
    }

    private void bindListeners() {
        firstTypeLayout.setOnClickListener(this);
        secondTypeLayout.setOnClickListener(this);
        plateHeadText.setOnClickListener(this);
        engineNumButton.setOnClickListener(this);
        plateNumButton.setOnClickListener(this);
        violationCityButton.setOnClickListener(this);
        carTypeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        focusListener = new FocusSelectListener(this);
        //监听输入框焦点变化
        plateNumEdit.setOnFocusChangeListener(focusListener);
        frameNumEdit.setOnFocusChangeListener(focusListener);
        engineNumEdit.setOnFocusChangeListener(focusListener);
    }

    /**
     * view components
     */
    private LinearLayout firstTypeLayout;
    private ImageView firstTypeIcon;
    private TextView firstTypeText;
    private LinearLayout secondTypeLayout;
    private ImageView secondTypeIcon;
    private TextView secondTypeText;
    private LinearLayout plateLayout;
    TextView plateHeadText;
    private EditText plateNumEdit;
    private EditText frameNumEdit;
    private View engineNumButton;
    private EditText engineNumEdit;
    private View plateNumButton;
    private View violationCityButton;
    private TextView violationCityText;
    private View carTypeButton;
    private TextView carSeriesText;
    private TextView submitButton;
    private View helpButton;
    ProgressBar progressBar;

    private void initViews() {
        plateLayout = (LinearLayout) findViewById(R.id.plate_layout);
        plateHeadText = (TextView) findViewById(R.id.plate_head_text);
        plateNumEdit = (EditText) findViewById(R.id.plate_num_edit);
        firstTypeLayout = (LinearLayout) findViewById(R.id.first_type_layout);
        firstTypeIcon = (ImageView) findViewById(R.id.first_type_icon);
        firstTypeText = (TextView) findViewById(R.id.first_type_text);
        secondTypeLayout = (LinearLayout) findViewById(R.id.second_type_layout);
        secondTypeIcon = (ImageView) findViewById(R.id.second_type_icon);
        secondTypeText = (TextView) findViewById(R.id.second_type_text);
        frameNumEdit = (EditText) findViewById(R.id.frame_num_edit);
        engineNumButton = findViewById(R.id.engine_num_button);
        engineNumEdit = (EditText) findViewById(R.id.engine_num_edit);
        plateNumButton = findViewById(R.id.plate_num_show_btn);
        violationCityButton = findViewById(R.id.violation_city_show_btn);
        violationCityText = (TextView) findViewById(R.id.violation_city_text);
        carTypeButton = findViewById(R.id.car_type_button);
        carSeriesText = (TextView) findViewById(R.id.car_series_text);
        submitButton = (TextView) findViewById(R.id.submit_car);
        progressBar = (ProgressBar) findViewById(R.id.car_submit_progress_bar);
        helpButton = findViewById(R.id.car_info_help);
    }

    /**
     * 绑定车辆信息
     */
    private void bindCarInfo() {
        // carInfo cannot be null after initData, so this branch always runs.
        if (carInfo != null) {
            //颜色显示
            updateTypeSelection();
            //车型显示
            showCarSeries(carSeries);
            //车牌显示
            plateHeadText.setText(plateHead);
            // Plate head and number go into separate views; hasChanges joins them again to compare
            // with carInfo.plate.
            plateNumEdit.setText(plateNum);
            //车架号显示
            frameNumEdit.setText(frameNum);
            //发动机号显示
            engineNumEdit.setText(engineNum);
            //违章城市显示
            showViolationCities();
            checkInfoValid();
        }
    }

    /**
     * 显示违章城市
     */
    private void showViolationCities() {
        // The stored city string is turned into display text by
        // CarInfo.getViolationCityShowString.
        violationCityText.setText(CarInfo.getViolationCityShowString(violationCities));
    }

    /**
     * 检查车辆信息有效性
     */
    final void checkInfoValid() {
        if (carInfo == null || !carInfo.isInfoValid()) {
        }
    }

    /**
     * 显示和隐藏车牌输入框
     */
    private void togglePlateHandler() {
        // hideKeyboard runs before every toggle, so the soft keyboard is closed whether the dialog
        // is opening or closing.
        hideKeyboard();
        // The handler and its CarInfoTextCallback are created once, on first use, and reused;
        // later taps alternate between show and dismiss.
        if (plateNumberHandler == null) {
            plateNumberHandler = new PlateNumberHandler(this);
            plateNumberHandler.setOnSelectTextChangeCallBack(new CarInfoTextCallback(this));
        }
        if (plateNumberHandler.isDialogShowing()) {
            plateNumberHandler.dismiss();
        } else {
            plateNumberHandler.show();
        }
    }

    /**
     * 车牌图片点击事件
     */
    private void onPlateImgClick() {
        // Both image clicks call toggleCenterImg, so the engine-number button and the plate button
        // toggle the same CenterImgHandler dialog.
        toggleCenterImg();
    }

    /**
     * 车型图片点击事件
     */
    private void onFrameImgClick() {
        toggleCenterImg();
    }

    /**
     * 显示和隐藏帧图片
     */
    private void toggleCenterImg() {
        hideKeyboard();
        // Created lazily; finish sets it back to null when it was showing, so a later toggle would
        // build a new one.
        if (centerImgHandler == null) {
            centerImgHandler = new CenterImgHandler(this);
        }
        if (centerImgHandler.isDialogShowing()) {
            centerImgHandler.hideDialog();
        } else {
            centerImgHandler.showDialog();
        }
    }

    /**
     * 打开选择违章城市界面
     */
    private void openViolationCitySelect() {
        Intent intent = new Intent(this, ProvinceSelectedActivity.class);
        // The city string is converted to a list for the city screen; the answer returns in
        // onActivityResult under request code 47 as extra_selected_city.
        intent.putParcelableArrayListExtra("extra_other_activity_city", CarInfo.getViolationCitys(violationCities));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 47);
    }

    /**
     * 提交车辆信息
     */
    private void submitCar() {
        // validateInput runs first and also refreshes the working fields from the inputs; the
        // submitting flag is checked only afterwards, so an invalid form still gets its toast
        // while a submit is in progress.
        if (validateInput()) {
            if (!submitting) {
                submitting = true;
                progressBar.setVisibility(View.VISIBLE);
                // The progress bar is shown before the task is handed to TaskExecutor.
                TaskExecutor.execute(new SaveCarInfoTask(this));
            }
        }
    }

    /**
     * 打开帮助web
     */
    private void openWebHelp() {
        Intent intent = new Intent(this, WebActivity.class);
        // This child screen uses CLEAR_TOP while the others use SINGLE_TOP; the page address comes
        // from the car_help_url string, and the title extra is empty.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("web_url", getString(R.string.car_help_url));
        intent.putExtra("title", "");
        startActivity(intent);
    }

    @Override protected boolean requiresDevice() {
        return false;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_type_layout:
                // Only 0 and 1 can be picked. updateTypeSelection styles 0 one way and every other
                // value, 1 included, the other way.
                carType = 0;
                updateTypeSelection();
                break;
            case R.id.second_type_layout:
                carType = 1;
                updateTypeSelection();
                break;
            case R.id.plate_head_text:
                togglePlateHandler();
                break;
            case R.id.engine_num_button:
                onPlateImgClick();
                break;
            case R.id.plate_num_show_btn:
                onFrameImgClick();
                break;
            case R.id.violation_city_show_btn:
                openViolationCitySelect();
                break;
            case R.id.car_type_button:
                openCarTypeSelect();
                break;
            case R.id.submit_car:
                submitCar();
                break;
            case R.id.car_info_help:
                openWebHelp();
                break;
        }
    }

    /**
     * 打开车型选择
     */
    private void openCarTypeSelect() {
        Intent intent = new Intent(this, CarTypeSelectedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The chosen series returns in onActivityResult under request code 48.
        startActivityForResult(intent, 48);
    }

    /**
     * 根据车辆类型更新选中样式
     */
    private void updateTypeSelection() {
        // Case 0 marks the first type layout red and uses the red plate backgrounds; every other
        // value marks the second layout and uses the default plate backgrounds. Plate text stays
        // white in both.
        switch (carType) {
            case 0:
                firstTypeLayout.setBackgroundResource(R.drawable.shape_car_type_red);
                firstTypeIcon.setImageResource(R.drawable.ic_opdetailscontrols_vehicle_actve_red);
                firstTypeText.setTextColor(getResources().getColor(R.color.red_divide_line));

                secondTypeLayout.setBackgroundResource(R.drawable.shape_car_type_none);
                secondTypeIcon.setImageResource(R.drawable.ic_opdetailscontrols_vehicle_noactve_gray);
                secondTypeText.setTextColor(getResources().getColor(R.color.theme_common_tag_background));

                plateHeadText.setBackgroundResource(R.drawable.tv_plate_widget_bg_red);
                plateNumEdit.setTextColor(getResources().getColor(R.color.white));
                plateHeadText.setTextColor(getResources().getColor(R.color.white));
                plateLayout.setBackgroundResource(R.drawable.ed_plate_number_bg_red_shape);
                break;

            default:
                firstTypeLayout.setBackgroundResource(R.drawable.shape_car_type_none);
                firstTypeIcon.setImageResource(R.drawable.ic_opdetailscontrols_vehicle_actve_blue);
                firstTypeText.setTextColor(getResources().getColor(R.color.theme_common_tag_background));

                secondTypeLayout.setBackgroundResource(R.drawable.shape_car_type_red);
                secondTypeIcon.setImageResource(R.drawable.ic_opdetailscontrols_vehicle_noactve_white);
                secondTypeText.setTextColor(getResources().getColor(R.color.red_divide_line));

                plateHeadText.setBackgroundResource(R.drawable.tv_plate_widget_bg);
                plateNumEdit.setTextColor(getResources().getColor(R.color.white));
                plateHeadText.setTextColor(getResources().getColor(R.color.white));
                plateLayout.setBackgroundResource(R.drawable.ed_plate_number_bg_shape);
                break;
        }
    }

    /**
     * 检验输入有效性
     */
    private boolean validateInput() {
        // Each call overwrites the working plate head, plate, frame and engine fields with the
        // trimmed input, even when validation fails.
        boolean valid = false;
        plateHead = plateHeadText.getText().toString().trim();
        plateNum = plateNumEdit.getText().toString().trim();
        frameNum = frameNumEdit.getText().toString().trim();
        engineNum = engineNumEdit.getText().toString().trim();
        //是否为空
        if (StringUtils.isEmpty(plateNum) || StringUtils.isEmpty(plateHead)) {
            ToastUtils.show(R.string.car_info_plate_null_tip);
        } else if (StringUtils.isEmpty(frameNum)) {
            ToastUtils.show(R.string.car_info_frame_num_null_tip);
        } else if (StringUtils.isEmpty(engineNum)) {
            ToastUtils.show(R.string.car_info_engine_null_tip);
        } else if (carSeries == null) {
            ToastUtils.show(R.string.car_info_car_type_null_tip);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 判断是不是与保存时信息有区别
     */
    final boolean hasChanges() {
        // Re-reads the four text fields as validateInput does, then compares the type, joined
        // plate, frame number, engine number and city string with carInfo. The car series is
        // compared only when all of those match, and a null series never counts as a change. For
        // example, plateHead A and plateNum 12345 join to A12345, which must equal carInfo.plate
        // exactly.
        boolean change = false;
        plateHead = plateHeadText.getText().toString().trim();
        plateNum = plateNumEdit.getText().toString().trim();
        frameNum = frameNumEdit.getText().toString().trim();
        engineNum = engineNumEdit.getText().toString().trim();
        String showPlate = plateHead + plateNum;
        if (carType != carInfo.type || !showPlate.equals(carInfo.plate) || !frameNum.equals(carInfo.frameNum) || !engineNum.equals(carInfo.engineNum) || !violationCities.equals(carInfo.getViolationCitysString())) {
            change = true;
        } else if (carSeries != null) {
            if (!carSeries.equals(carInfo.carSeries)) {
                change = true;
            }
        }
        return change;
    }

    /**
     * 解除输入的焦点，收起键盘
     */
    private void hideKeyboard() {
        // Requesting focus on the root view draws focus away from the three inputs; then the soft
        // keyboard is hidden for each input's window token in turn.
        plateNumEdit.getRootView().requestFocus();
        inputMethodManager.hideSoftInputFromWindow(plateNumEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(frameNumEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(engineNumEdit.getWindowToken(), 0);
    }

    /**
     * 退出，判断有无更改，有更改弹出提示框
     */
    private void confirmExit() {
        if (hasChanges()) {
            // The confirm listener is given the dialog it belongs to and is attached after show.
            final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.car_info_exit_tip));
            dialog.show();
            dialog.setConfirmListener(new ConfirmDialogClickListener(this, dialog));
        } else {
            // With no changes the screen closes at once with RESULT_CANCELED and carInfo in the
            // result.
            setResultData(true);
            this.finish();
        }
    }

    /**
     * 设置返回数据
     */
    void setResultData(boolean cancel) {
        // The launching intent is reused as the result, with carInfo put back under
        // bundle_data_info, the key initData reads; the cast selects the Parcelable putExtra
        // overload. cancel true gives RESULT_CANCELED, and false gives RESULT_OK.
        Intent intent = this.getIntent();
        intent.putExtra("bundle_data_info", (Parcelable) carInfo);
        if (cancel) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through confirmExit instead of closing directly, and the base class
                // still receives the item afterwards.
                confirmExit();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void finish() {
        // Open dialogs are dismissed before the screen finishes; only centerImgHandler is also
        // cleared, and only when it was showing.
        if (plateNumberHandler != null && plateNumberHandler.isDialogShowing()) {
            plateNumberHandler.dismiss();
        }
        if (centerImgHandler != null && centerImgHandler.isDialogShowing()) {
            centerImgHandler.hideDialog();
            centerImgHandler = null;
        }
        super.finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the base class call; for an
        // OK result the base class is called after the case is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 47:
                    // The returned list is folded back into the single-string form kept in
                    // violationCities, then logged and shown.
                    violationCities = CarInfo.getViolationCityString(data.getParcelableArrayListExtra("extra_selected_city"));
                    Logger.log(TAG, violationCities);
                    showViolationCities();
                    break;
                case 48:
                    // The new series replaces the working copy, not carInfo.carSeries, so
                    // hasChanges counts it as a change.
                    carSeries = data.getParcelableExtra("extra_car_series");
                    showCarSeries(carSeries);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showCarSeries(CarSeries carSeries) {
        // A null series leaves the label's current text in place.
        if (carSeries != null) {
            carSeriesText.setText(carSeries.name);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
