/*
 * Edits one receiver address. It takes a ReceiverAddr and a mode from the launching intent and
 * fills the recipient, phone, detail and default-switch views from it. It also starts
 * LocEditLoadTask on TaskExecutor, and setLocationText fills the region box from a LocationInfo.
 * collectInput writes the boxes back into the same ReceiverAddr, validate checks it, and
 * setResultData returns it under "addr_info". Going back first runs hasChanges against the stored
 * values and shows a ConfirmCancelDialog when they differ.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * 添加/编辑地址
 */
public class LocEditActivity extends AbsActionbarActivity {
    /**
     * Stays -1 until readIntent stores the "addr_mode" extra, which is 0 when absent.
     * setupActionBar shows the add title for 0 and the edit title for any other value.
     */
    private int   addrMode = -1;

    private EditText            recipientEdit;
    private EditText            phoneEdit;
    EditText             locationEdit;
    private EmojiconEditText             detailEdit;
    private Switch              defaultSwitch;

    /**
     * Region part of the location. setLocationText stores it with a trailing "-", while bindData
     * stores the text before the first "-" without the dash.
     */
    private String              locationPrefix;
    /**
     * Holds a stored location from its first "-" onward, dash included, which is why bindData
     * drops one character to get the detail.
     */
    private String              locationSuffix;

    /**
     * The address being edited. readIntent makes sure it is non-null, and collectInput overwrites
     * its location, phone and recipient in place before it goes back in the result.
     */
    ReceiverAddr receiverAddr;

    private Toolbar toolbar;
    private TextView            titleView;
    private TextView            saveView;
    private ImageView           saveButton;

    // For Ctrl actions
    private View.OnFocusChangeListener focusListener;

    /**
     * Time of the last accepted click in epoch milliseconds. Starting at 0 lets the first click
     * pass acceptClick.
     */
    private long lastClickTime = 0;
    private int clickIntervalMs = 30*1000;

    /**
     * The order matters. Views must exist before bindData uses them, bindData and setupActionBar
     * need what readIntent stored, and listeners are attached only after bindData has set the
     * initial texts and switch state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_editloc_activity);
        findViews();
        readIntent();
        bindData();
        bindListeners();
        setupActionBar();
    }

    private void bindData() {
        recipientEdit.setText(StringUtils.isEmpty(receiverAddr.recipient) ? "" : receiverAddr.recipient);
        phoneEdit.setText(StringUtils.isEmpty(receiverAddr.phoneNo) ? "" : receiverAddr.phoneNo);

        // A stored location has the form prefix + "-" + detail, which collectInput builds. It is
        // split at the first '-', so "CityDistrict-Room 5" gives prefix "CityDistrict" and detail
        // "Room 5".
        if (!StringUtils.isEmpty(receiverAddr.location)) {
            String location = receiverAddr.location;
            if (location.contains("-")) {
                int index = location.indexOf("-");
                // A leading "-" (index 0) leaves both parts unchanged, so the detail box shows
                // only what locationSuffix already held, or nothing.
                if (index > 0) {
                    locationPrefix = location.substring(0, index);
                    locationSuffix = location.substring(index, location.length());
                }
                // substring(1) drops the dash that locationSuffix still starts with, so "-Gate 2"
                // becomes "Gate 2".
                detailEdit.setText(StringUtils.isEmpty(locationSuffix) ? "" : locationSuffix.substring(1));
            } else {
                detailEdit.setText(location);
            }
        } else {
            detailEdit.setText("");
        }

        defaultSwitch.setChecked(receiverAddr.isDefaultLoc == 1 ? true : false);

        loadLocation();
    }

    /**
     * 加载定位信息
     */
    final void loadLocation() {
        TaskExecutor.execute(new LocEditLoadTask(this));
    }

    /**
     * Province, city and district are concatenated and kept with a trailing "-". For "P", "C" and
     * "D" the field becomes "PCD-" and the box shows "PCD". A null location clears the box but
     * leaves locationPrefix as it was.
     */
    final void setLocationText(LocationInfo location) {
        if (location != null) {
            locationPrefix = location.province + location.city + location.district + "-";
            locationEdit.setText(locationPrefix.replaceAll("-", ""));
        } else {
            locationEdit.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClick();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    private void onBackClick() {
        if (receiverAddr == null) {
            return;
        }
        // With pending edits, the dialog's confirm listener decides what happens next. Without
        // edits, the unchanged address goes back with RESULT_CANCELED.
        if (hasChanges()) {
            final ConfirmCancelDialog emptyDialog = DialogFactory.createWaitingDialog(this, getString(R.string.record_edit_back_to_list));
            emptyDialog.show();

            emptyDialog.setConfirmListener(new LocEditDismissClickListener(this, emptyDialog));
        } else {
            setResultData(true);
            finish();
        }
    }

    /**
     * Only sets the result: isBack picks RESULT_CANCELED, otherwise RESULT_OK. Finishing is left
     * to the caller, as onBackClick shows.
     */
    final void setResultData(boolean isBack) {
        Intent intent = new Intent();
        intent.putExtra("addr_info", (Parcelable) receiverAddr);
        if (isBack) {
            setResult(Activity.RESULT_CANCELED, intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_1);;
        if (addrMode == 0) {
            titleView.setText(getString(R.string.addlocactivity_addloc));
        } else {
            titleView.setText(getString(R.string.addlocactivity_editloc));
        }

        saveView.setText(getString(R.string.common_save));
        saveView.setOnClickListener(new LocEditSaveClickListener(this));
    }

    /**
     * Builds the location as region box + "-" + detail, the format bindData splits. "RegionX" and
     * "Unit 3" give "RegionX-Unit 3", and two empty boxes give "-". The local locationPrefix hides
     * the field, so the field is untouched.
     */
    final void collectInput() {
        String locationPrefix = locationEdit.getText().toString().trim();
        String detail = detailEdit.getString().trim();

        String recipient = recipientEdit.getText().toString().trim();
        String telNo = phoneEdit.getText().toString().trim();
        receiverAddr.location = locationPrefix + "-" + detail;
        receiverAddr.phoneNo = telNo;
        receiverAddr.recipient = recipient;
    }

    private void bindListeners() {
        focusListener = new EditFocusListener(this);

        recipientEdit.setOnFocusChangeListener(focusListener);
        phoneEdit.setOnFocusChangeListener(focusListener);
        locationEdit.setOnFocusChangeListener(focusListener);
        detailEdit.setOnFocusChangeListener(focusListener);
        defaultSwitch.setOnCheckedChangeListener(new DefaultLocCheckListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));
    }

    private void readIntent() {
        // A missing "addr_info" starts a new address with empty strings, so hasChanges compares
        // against "" instead of skipping null fields.
        receiverAddr = (ReceiverAddr) getIntent().getParcelableExtra("addr_info");
        addrMode = getIntent().getIntExtra("addr_mode", 0);

        if (receiverAddr == null) {
            receiverAddr = new ReceiverAddr();
            receiverAddr.phoneNo = "";
            receiverAddr.location = "";
            receiverAddr.recipient = "";
        }
    }

    private void findViews() {
        recipientEdit = (EditText) findViewById(R.id.recipientEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        locationEdit = (EditText) findViewById(R.id.locationEdit);
        detailEdit = (EmojiconEditText) findViewById(R.id.detailEdit);
        defaultSwitch = (Switch) findViewById(R.id.default_address);

        toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        titleView = (TextView) findViewById(R.id.title);
        saveView = (TextView) findViewById(R.id.tv_save);

        saveButton = (ImageView) findViewById(R.id.saveAddrButton);
    }

    /**
     * 校验
     *
     * @return true表示校验成功，false表示不成功
     */
    final boolean validate(ReceiverAddr address) {
        // Checks run in order and stop at the first failure, each with its own toast: recipient,
        // then phone through PhoneValidator, then location.
        if (StringUtils.isEmpty(address.recipient)) {
            ToastUtils.show(getString(R.string.recipienteditview_hintinput));
            return false;
        } else if (!PhoneValidator.isValidPhone(address.phoneNo)) {
            ToastUtils.show(getString(R.string.common_invalid_phone));
            return false;
        } else {
            // The detail box is read directly. A non-empty location such as the "-" built from two
            // empty boxes still fails when the detail is blank.
            if (StringUtils.isEmpty(address.location) || StringUtils.isEmpty(detailEdit.getString().trim())) {
                ToastUtils.show(getString(R.string.addlocactivity_detailedaddr));
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Rebuilds the location the same way collectInput does and compares the trimmed boxes with the
     * stored fields. A null stored field is skipped.
     */
    private boolean hasChanges() {
        String recipient = recipientEdit.getText().toString().trim();
        String phoneNo = phoneEdit.getText().toString().trim();
        String location = locationEdit.getText().toString().trim() + "-" + detailEdit.getText().toString().trim();

        // The last condition counts an empty stored location plus two empty boxes (giving "-") as
        // unchanged, so an untouched new address closes without the dialog.
        if (receiverAddr.recipient != null && !receiverAddr.recipient.equals(recipient)) {
            return true;
        } else if (receiverAddr.phoneNo != null && !receiverAddr.phoneNo.equals(phoneNo)) {
            return true;
        } else if (receiverAddr.location != null && !receiverAddr.location.equals(location)
                && !(receiverAddr.location.length() == 0 && "-".equals(location))) {
            return true;
        }
        return false;
    }

    /**
     * 接受点击事件间隔
     */
    final boolean acceptClick(){
        // Accepts a click only when more than clickIntervalMs has passed since the last accepted
        // one, and only then moves lastClickTime. With the last accepted click at 100000, a click
        // at 110000 is refused and one at 131000 is accepted.
        boolean accept = false;
        long now = System.currentTimeMillis();
        if(now - lastClickTime > clickIntervalMs){
            accept = true;
            lastClickTime = now;
        }
        return accept;
    }
}
