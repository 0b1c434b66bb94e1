/*
 * Stores the date picked in the picker as eventInfo.endTime, then asks the activity to refresh its
 * end-time display.
 */
package com.bririrex.app.ui.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.bririrex.app.sdk.utils.Logger;

import java.util.GregorianCalendar;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CreatEventActivity activity;
    EndDateSetListener(CreatEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Logger.log(CreatEventActivity.TAG, "y=" + year + ",m=" + month + ",d=" + day);
        // DatePicker months are zero-based, as GregorianCalendar expects. The time is midnight in
        // the default time zone.
        GregorianCalendar gc = new GregorianCalendar(year,month,day);
        activity.eventInfo.endTime =  gc.getTimeInMillis();
        activity.updateEndTime();
    }
    
}
