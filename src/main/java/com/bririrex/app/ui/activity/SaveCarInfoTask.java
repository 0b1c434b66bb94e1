/*
 * Saves edited car info through the car manager and handles the result on the UI side. A failed
 * save puts back the field values captured when the task was built. Success opens the detail
 * screen unless the activity is in edit mode, then finishes the activity.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class SaveCarInfoTask extends AsyncTask {
    final AddCarInfoActivity activity;
    int errorCodeRevert, errorCodeFailed;
    int originalType;
    String originalPlate, originalFrameNum, originalEngineNum;
    List<ReportCity> originalViolationCitys;
    CarSeries originalCarSeries;

    /**
     * The originals are captured here, so the task must be built before saveCarInfo writes the new
     * values. The fields are reassigned later, not mutated, so keeping these references is enough
     * to restore them.
     */
    SaveCarInfoTask(AddCarInfoActivity activity) {
        this.activity = activity;
        this.errorCodeRevert = -101;
        this.errorCodeFailed = -103;
        this.originalType = activity.carInfo.type;
        this.originalPlate = activity.carInfo.plate;
        this.originalFrameNum = activity.carInfo.frameNum;
        this.originalEngineNum = activity.carInfo.engineNum;
        this.originalViolationCitys = activity.carInfo.violationCitys;
        this.originalCarSeries = activity.carInfo.carSeries;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveCarInfo(params);
    }

    protected void onPostExecute(Object result) {
        onSaveResult((Integer) result);
    }

    /**
     * With no changes, nothing is written and 0 is returned, which takes the success path.
     */
    protected Integer saveCarInfo(Object[] params) {
        int result = 0;
        if (activity.hasChanges()) {
            activity.carInfo.type = activity.carType;
            // The plate is the head and number joined: head "A" and number "12345" give "A12345".
            activity.carInfo.plate = activity.plateHead + activity.plateNum;
            // An untouched field holds the stored number's show form (its last six characters):
            // the stored number then stays whole.
            if (!activity.frameNum.equals(activity.carInfo.getShowFrameNum())) {
                activity.carInfo.frameNum = activity.frameNum;
            }
            if (!activity.engineNum.equals(activity.carInfo.getShowEngineNum())) {
                activity.carInfo.engineNum = activity.engineNum;
            }
            activity.carInfo.violationCitys = CarInfo.getViolationCitys(activity.violationCities);
            activity.carInfo.carSeries = activity.carSeries;
            result = activity.carManager.addCarInfo(activity.carInfo);
        }

        // Any nonzero result from addCarInfo maps to errorCodeRevert.
        return result != 0 ? errorCodeRevert : 0;
    }

    protected void onSaveResult(Integer result) {
        // The submit flag and progress bar are reset before the result is looked at, so every
        // outcome clears them.
        activity.submitting = false;
        activity.progressBar.setVisibility(View.GONE);
        if (result == errorCodeRevert) {
            activity.carInfo.type = originalType;
            activity.carInfo.plate = originalPlate;
            activity.carInfo.frameNum = originalFrameNum;
            activity.carInfo.engineNum = originalEngineNum;
            activity.carInfo.violationCitys = originalViolationCitys;
            activity.carInfo.carSeries = originalCarSeries;
            ToastUtils.show(R.string.car_info_revert);
        } else if (result == errorCodeFailed) {
            ToastUtils.show(R.string.car_info_failed);
        } else {
            activity.checkInfoValid();
            // An invalid info only raises a toast. Saving still completes and the screen closes.
            if (!activity.carInfo.isInfoValid()) {
                ToastUtils.show(R.string.car_info_not_empty);
            }

            if (!activity.editMode) {
                Intent intent = new Intent(activity, CarInfoDetailActivity.class);
                // The cast requires carInfo to implement Parcelable.
                intent.putExtra("bundle_data_info", (Parcelable) activity.carInfo);
                intent.putExtra("bundle_is_history", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }

            activity.setResultData(false);
            activity.finish();
        }
    }

}
