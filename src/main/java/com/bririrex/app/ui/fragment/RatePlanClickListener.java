/*
 * Handles taps on a rate plan row by making that plan the fragment's current choice.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;

class RatePlanClickListener implements View.OnClickListener {
	final AbsSimFlowHandleFragment fragment;
	
    RatePlanClickListener(AbsSimFlowHandleFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.rate_plan_container:
			// The row's tag is a SimRatePlanHolder. The adapter is notified so every row redraws
			// against the new choice before the price is refreshed.
			SimRatePlanHolder holder = (SimRatePlanHolder) v.getTag();
			fragment.ratePlan = holder.ratePlan;
			fragment.adapter.notifyDataSetChanged();
			fragment.refreshPurchasePrice();
			break;

		default:
			break;
		}
    }
}
