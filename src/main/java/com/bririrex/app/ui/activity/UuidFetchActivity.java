/*
 * Screen with account, password and confirm fields plus a submit button, shown under the
 * invitation code title. On create it hides the progress view and runs UuidStatsTask. The submit
 * button starts UuidManager.fetchUuid with a UuidFetchCallback. submitAccount validates the three
 * fields, shows progress and runs UserActionTask with a User built from them; onActionSuccess
 * hides progress and clears the fields. fetchAccountStatus starts VerifyCodeTask, and
 * onBindSuccess starts a fresh stats load.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.uuid.service.UuidManager;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;

public class UuidFetchActivity extends AbsActionbarActivity implements View.OnClickListener{
    
    private EditText accountEdit;
    private EditText passwordEdit;
    EditText confirmEdit;
    View progressView;
    private View submitButton;
    TextView statusTextView;

    /**
     * The title is set through the action bar before setContentView. The views are looked up
     * afterwards, and progressView must be found before hideProgress touches it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.invitation_code);
        setContentView(R.layout.activity_uuid_fetch);
        accountEdit = (EditText) findViewById(R.id.account_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        confirmEdit = (EditText) findViewById(R.id.confirm_edit);
        progressView = findViewById(R.id.progress_view);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        statusTextView = (TextView) findViewById(R.id.status_text_view);
        hideProgress();
        loadUuidStats();
    }

    private void hideProgress() {
        // INVISIBLE keeps the view's space in the layout, so showing progress later does not shift
        // the form.
        progressView.setVisibility(View.INVISIBLE);
    }

    final void loadUuidStats() {
       // Each call builds a new UuidStatsTask holding this activity and hands it to TaskExecutor.
       TaskExecutor.execute(new UuidStatsTask(this));
    }

    protected void onResume() {
        super.onResume();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.submit_button: {
                // Submit goes straight to the UUID fetch. Input checks run only in submitAccount.
                UuidManager.getInstance().fetchUuid(new UuidFetchCallback(this));
                break;
            }
            default:
                break;
        }
    }
    
    final void fetchAccountStatus() {
       // Hands this activity to a new VerifyCodeTask run through TaskExecutor.
       TaskExecutor.execute(new VerifyCodeTask(this));
    }

    /**
     * A bound UUID is no longer unused, so the stats are loaded again.
     */
    final void onBindSuccess() {
        loadUuidStats();
    }

    /**
     * Checks the fields in order (account, then password, then confirm), each only for emptiness,
     * and stops at the first empty one, putting an error on that field alone. With all three
     * empty, only the account field shows an error. The password error is the password_limit text
     * formatted with 6.
     */
    private boolean validateInputs() {
        boolean isOk = false;
        boolean isEmpty = StringUtils.isEmpty(accountEdit.getText().toString());
        if (isEmpty) {
            accountEdit.setError(getString(R.string.account_not_empty));
            return isOk;
        }
        isEmpty = StringUtils.isEmpty(passwordEdit.getText().toString());
        if (isEmpty) {
            passwordEdit.setError(MessageFormat.format(getString(R.string.password_limit), 6));
            return isOk;
        }
        isEmpty = StringUtils.isEmpty(confirmEdit.getText().toString());
        if (isEmpty) {
            confirmEdit.setError(getString(R.string.confirm_password_not_empty));
            return isOk;
        }
        isOk = true;
        return isOk;
    }
    
    protected void submitAccount() {
        if (!validateInputs()) {
            return;
        }
        // Progress is shown before the task starts; onActionSuccess is where it is hidden again.
        progressView.setVisibility(View.VISIBLE);
        // The account text goes into both loginName and phoneNo. The confirm field only takes part
        // in validation and is not sent.
        User tmpUser = new User();
        tmpUser.loginName = accountEdit.getText().toString();
        tmpUser.phoneNo = accountEdit.getText().toString();
        tmpUser.plainPassword = passwordEdit.getText().toString();
        TaskExecutor.execute(new UserActionTask(this, tmpUser));
    }

    /**
     * The account is gone: the inputs are cleared for the next one.
     */
    final void onActionSuccess() {
        progressView.setVisibility(View.INVISIBLE);
        accountEdit.setText("");
        passwordEdit.setText("");
        confirmEdit.setText("");
        ToastUtils.show(R.string.user_deleted);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
