/*
 * Looks up a bank card by its number in the background and fills the bank name field with the
 * result. It sets the shared sending flag, which ReportTextWatcher clears when the number is
 * edited again.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.BankCardInfo;
import com.bririrex.app.sdk.utils.StringUtils;

class LoadBankCardTask extends AsyncTask<Object, Integer, BankCardInfo> {
    final String cardNo;
    final OneKeyReportSettingActivity activity;

    LoadBankCardTask(OneKeyReportSettingActivity activity, String cardNo) {
        this.activity = activity;
        this.cardNo = cardNo;
    }

    @Override
    protected BankCardInfo doInBackground(Object... params) {
        return fetchBankCard(params);
    }

    protected BankCardInfo fetchBankCard(Object... params) {
        return SdkManager.getInstance().userManager.queryBankCard(cardNo);
    }

    @Override
    protected void onPostExecute(BankCardInfo info) {
        showBankCard(info);
    }

    protected void showBankCard(BankCardInfo info) {
        // verifying is cleared for every result. A null lookup leaves the name field and sending
        // unchanged.
        activity.verifying = false;

        if (info != null) {
            activity.secrecyInfo.bankInfo = info.getBankName();
            // An empty bank name shows as an empty field, and sending still becomes true.
            activity.bankInfoEdit.setText(StringUtils.isEmpty(activity.secrecyInfo.bankInfo)
                    ? "" : activity.secrecyInfo.bankInfo);
            activity.sending = true;
        }
    }

}
