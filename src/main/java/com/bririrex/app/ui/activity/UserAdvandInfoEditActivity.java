/*
 * Lets the user edit a real name, ID card number, bank card number and bank info, starting from a
 * SecrecyInfo read from the launching intent and sending it back as the activity result. onCreate
 * reads the extra, binds and fills the views, then attaches listeners. Submitting copies the field
 * text into advandInfo, validates it, and queues a ProfileSubmitTask on TaskExecutor. Bank lookups
 * go through queryBankInfo, which is gated by the loading and busy flags. Fields such as
 * progressBar, loading and busy are package-private, so other classes in the package can reach
 * them.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.BankCardInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.SecrecyInfo;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.IdCardUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 用户完善资料
 */
public class UserAdvandInfoEditActivity extends AbsActionbarActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private EditText bankCardEdit;
    EditText bankInfoEdit;
    private View submitButton;
    ProgressBar progressBar;

    /**
     * Never null once readExtras has run: a missing or unreadable extra is replaced by a new
     * SecrecyInfo.
     */
    SecrecyInfo advandInfo;
    /**
     * Built once, in readExtras, from the bank card number present when the screen opened.
     */
    BankCardInfo bankCardInfo;
    private AccountService userManager;
    /**
     * queryBankInfo returns early while either flag is true; it sets loading itself, and nothing
     * in this class clears either flag.
     */
    boolean loading, busy;

    private View.OnFocusChangeListener focusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advand_info_edit);
        userManager = SdkManager.getInstance().userManager;

        // Order matters. advandInfo must exist before fillFields fills the views, initViews
        // must bind the views first, and listeners are attached last so the watcher does not fire
        // on the initial fill.
        readExtras();
        initViews();
        fillFields();
        bindListeners();
    }

    private void readExtras() {
        try {
            // Any exception from reading the parcelable is caught and logged, and the screen
            // carries on with an empty SecrecyInfo.
            advandInfo = getIntent().getParcelableExtra("advand_info_bundle");
        } catch (Exception e) {
            Logger.error("UserAdvandInfoEditActivity", e.toString());
        }
        if(advandInfo == null){
            advandInfo = new SecrecyInfo();
        }
        bankCardInfo = new BankCardInfo(advandInfo.bankCardNo);
    }

    private void bindListeners() {
        focusListener = new EditTextFocusListener(this);
        // Only the bank card field gets the text watcher; all four fields share the one focus
        // listener.
        bankCardEdit.addTextChangedListener(new InfoTextWatcher(this));
        realNameEdit.setOnFocusChangeListener(focusListener);
        idCardEdit.setOnFocusChangeListener(focusListener);
        bankCardEdit.setOnFocusChangeListener(focusListener);
        bankInfoEdit.setOnFocusChangeListener(focusListener);
        submitButton.setOnClickListener(this);

    }

    private void fillFields() {
        if(advandInfo != null){
            // Each field falls back to an empty string when StringUtils.isEmpty reports the stored
            // value empty.
            realNameEdit.setText(StringUtils.isEmpty(advandInfo.realName) ? "" : advandInfo.realName);
            idCardEdit.setText(StringUtils.isEmpty(advandInfo.idCardNo) ? "" : advandInfo.idCardNo);
            bankCardEdit.setText(StringUtils.isEmpty(advandInfo.bankCardNo) ? "" : advandInfo.bankCardNo);
            bankInfoEdit.setText(StringUtils.isEmpty(advandInfo.bankInfo) ? "" : advandInfo.bankInfo);
        }
        else {
            realNameEdit.setText("");
            idCardEdit.setText("");
            bankCardEdit.setText("");
            bankInfoEdit.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.advandinfo_edit_title);

        realNameEdit = (EditText) findViewById(R.id.real_name_edit);
        idCardEdit = (EditText) findViewById(R.id.id_card_edit);
        bankCardEdit = (EditText) findViewById(R.id.bank_card_edit);
        bankInfoEdit = (EditText) findViewById(R.id.bank_info_edit);
        submitButton = findViewById(R.id.submit_btn);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    /**
     * The checks stop at the first failure and show one toast, and all emptiness checks run before
     * the format checks. For example, an empty bank info with a malformed ID card reports only the
     * bank info message.
     */
    private boolean validateInput() {
        boolean result = false;
        String realName = realNameEdit.getText().toString();
        String idCardNo = idCardEdit.getText().toString();
        String bankCardNo = bankCardEdit.getText().toString();
        String bankInfo = bankInfoEdit.getText().toString();
        if (StringUtils.isEmpty(realName))
            ToastUtils.show(R.string.advandinfo_real_name_msg);
        else if (StringUtils.isEmpty(idCardNo))
            ToastUtils.show(R.string.advandinfo_id_card_msg);
        else if (StringUtils.isEmpty(bankCardNo))
            ToastUtils.show(R.string.advandinfo_bank_card_msg);
        else if (StringUtils.isEmpty(bankInfo))
            ToastUtils.show(R.string.advandinfo_bank_info_msg);
        else if (!IdCardUtils.isValidIdCard(idCardNo))
            ToastUtils.show(R.string.advandinfo_id_card_err);
        else if (!IdCardUtils.passesLuhnCheck(bankCardNo))
            ToastUtils.show(R.string.advandinfo_bank_card_err);
        else
            result = true;
        return result;
    }

    /**
     * Reuses the launching intent, so its other extras go back with the result. The
     * "advand_info_bundle" entry is overwritten with the current advandInfo, and the cast picks
     * the Parcelable putExtra overload.
     */
    private void setResultInfo(boolean isCanceled) {
        Intent intent = getIntent();
        intent.putExtra("advand_info_bundle", (Parcelable) advandInfo);
        setResult(isCanceled ? RESULT_CANCELED : RESULT_OK, intent);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提交
            case R.id.submit_btn:
                submit();
                break;
            default:
                break;
        }

    }

    private void submit() {
        // Field values are copied into advandInfo before validation, so they stay there even when
        // validateInput fails.
        advandInfo.realName = realNameEdit.getText().toString();
        advandInfo.idCardNo = idCardEdit.getText().toString();
        advandInfo.bankCardNo = bankCardEdit.getText().toString();
        advandInfo.bankInfo = bankInfoEdit.getText().toString();
        if (validateInput()) {
            saveInBackground();
        }
    }

    void queryBankInfo(String urlStr, boolean showToast) {
        // An empty string, or a query or operation already marked as running, returns without
        // work. Setting loading before the task is queued makes a second call ignored until the
        // flag is cleared.
        if (StringUtils.isEmpty(urlStr) || loading || busy)
            return;
        loading = true;
        // showToast also decides whether the progress bar is shown.
        if (showToast)
            progressBar.setVisibility(View.VISIBLE);
        BankCardQueryTask task = new BankCardQueryTask(this, urlStr, showToast);
        TaskExecutor.execute(task);
    }

    final void onQueryComplete() {
        // Only hides the bar; loading is left as it is.
        progressBar.setVisibility(View.GONE);
    }

    final void saveInBackground() {
        // Reached only from submit, after validateInput has passed.
        progressBar.setVisibility(View.VISIBLE);
        ProfileSubmitTask submitTask = new ProfileSubmitTask(this);
        TaskExecutor.execute(submitTask);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reports RESULT_CANCELED but still carries advandInfo, including
                // values copied in by an earlier submit.
                setResultInfo(true);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
