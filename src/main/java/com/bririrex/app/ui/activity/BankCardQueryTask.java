/*
 * Looks up bank details for a card number off the main thread through the SDK user manager. It
 * then writes the bank name back into the editing activity and marks the card as validated. The
 * activity's loading flag is cleared on every completion, and onQueryComplete runs only when the
 * task was built with shouldDismiss set.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.BankCardInfo;
import com.bririrex.app.sdk.utils.StringUtils;

class BankCardQueryTask extends AsyncTask {

    final UserAdvandInfoEditActivity activity;
    final String cardNumber;
    /**
     * When true, finishing the lookup hands control back to the activity through onQueryComplete,
     * even when the lookup returned nothing.
     */
    final boolean shouldDismiss;

    BankCardQueryTask(UserAdvandInfoEditActivity activity, String cardNumber, boolean shouldDismiss)
    {

        this.activity = activity;
        this.cardNumber = cardNumber;
        this.shouldDismiss = shouldDismiss;

    }


    @Override
    protected Object doInBackground(Object[] objects) {
        return queryBankCard(objects);
    }

    protected BankCardInfo queryBankCard(Object ... objects) {

        return SdkManager.getInstance().userManager.queryBankCard(cardNumber);
    }

    @Override
    protected void onPostExecute(Object o) {
        onBankInfoLoaded((BankCardInfo) o);
    }

    protected void onBankInfoLoaded(BankCardInfo bankInfo) {

        activity.loading = false;
        // A null result leaves bankCardInfo.validated as the watcher last set it.
        if(bankInfo != null) {
            activity.advandInfo.bankInfo = bankInfo.getBankName();
            // An empty bank name shows as blank text rather than being passed through as is.
            activity.bankInfoEdit.setText(StringUtils.isEmpty(activity.advandInfo.bankInfo) ? "" : activity.advandInfo.bankInfo);
            activity.bankCardInfo.validated = true;
        }

        if(shouldDismiss) {
            activity.onQueryComplete();
        }

    }
};
