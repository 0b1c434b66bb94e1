/*
 * Dispatches the search screen's button clicks by view id. Cancel finishes with RESULT_CANCELED,
 * refresh starts a new scan, and the two scroll buttons move the device list up or down by a page.
 * The page size is measured from the visible range and cached in activity.visibleItemNum, which
 * both scroll buttons share.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

class DeviceSearchClickListener implements android.view.View.OnClickListener {

    private static final String TAG = "DeviceSearchActivity";

    final DeviceSearchActivity activity;

    
    DeviceSearchClickListener(DeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int visibleItemNum;
        
        switch (v.getId()) {
            case R.id.search_cancel_btn:
                // The caller gets RESULT_CANCELED along with an Intent that carries no extras.
                intent = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
                break;

            case R.id.search_refresh_btn:
                activity.scanWifi();
                break;

            case R.id.top_scrollTo_btn:
                // A visibleItemNum of 0 or less means the page size has not been measured yet. The
                // first scroll click computes it, and later clicks reuse the stored value.
                if (activity.visibleItemNum <= 0) {
                    visibleItemNum = activity.devsListView.getLastVisiblePosition() - activity.devsListView.getFirstVisiblePosition();
                    // A span above 1 loses one row: first visible 10 and last visible 16 give 6,
                    // which is stored as 5. A span of 0 or 1 is kept, and a stored 0 is measured
                    // again on the next click.
                    visibleItemNum = visibleItemNum > 1 ? visibleItemNum - 1 : visibleItemNum;
                    activity.visibleItemNum = visibleItemNum;
                    Logger.debug(TAG, "devsListView.getLastVisiblePosition() = "
                            + activity.devsListView.getLastVisiblePosition() + ", devsListView.getFirstVisiblePosition() = "
                            + activity.devsListView.getFirstVisiblePosition() + ", visibleItemNum = " + activity.visibleItemNum);
                }
                
                // Moves back one page, clamped at 0. With first visible 10 and a page of 5 the
                // target is 5, while first visible 3 targets 0.
                int targetSel = activity.devsListView.getFirstVisiblePosition() - activity.visibleItemNum <= 0 ? 0
                        : activity.devsListView.getFirstVisiblePosition() - activity.visibleItemNum;
                activity.devsListView.smoothScrollToPosition(targetSel);
                break;
                
            case R.id.bottom_scrollTo_btn:
                // Same measurement as the up button, so whichever button is pressed first sets the
                // shared page size.
                if (activity.visibleItemNum <= 0) {
                    visibleItemNum = activity.devsListView.getLastVisiblePosition() - activity.devsListView.getFirstVisiblePosition();
                    visibleItemNum = visibleItemNum > 1 ? visibleItemNum - 1 : visibleItemNum;
                    activity.visibleItemNum = visibleItemNum;
                    Logger.debug(TAG, "devsListView.getLastVisiblePosition() = "
                            + activity.devsListView.getLastVisiblePosition() + ", devsListView.getFirstVisiblePosition() = "
                            + activity.devsListView.getFirstVisiblePosition() + ", visibleItemNum = " + activity.visibleItemNum);
                }
                
                // Moves forward one page, clamped to the last index. With last visible 16 and a
                // page of 5 the target is 21, or 19 when the list has only 20 rows.
                int targetSel2 = activity.devsListView.getLastVisiblePosition() + activity.visibleItemNum > activity.devsListView.getCount() - 1
                        ? activity.devsListView.getCount() - 1
                        : activity.devsListView.getLastVisiblePosition() + activity.visibleItemNum;
                activity.devsListView.smoothScrollToPosition(targetSel2);
                break;
                
            default:
                break;
        }
    }

}
