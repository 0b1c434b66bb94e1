/*
 * Click handler for the SIM flow purchase screen. The points row toggles its own check and
 * reprices. The coupon and third rows act as a pair, where toggling one clears the other. The
 * protocol text opens WebActivity with the protocol URL and the agreement title.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.WebActivity;

class FlowClickListener implements View.OnClickListener {

    final AbsSimFlowHandleFragment fragment;

    FlowClickListener(AbsSimFlowHandleFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views with other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.layout_points:
                // Points is independent of the coupon and third choices, so only its check and the
                // price are refreshed.
                fragment.pointsChecked = !fragment.pointsChecked;
                fragment.refreshPointsCheck();
                fragment.refreshPurchasePrice();
                break;
            case R.id.layout_coupon:
                fragment.couponChecked = !fragment.couponChecked;
                // Tapping coupon always clears third, so at most one of the two is checked;
                // tapping coupon twice leaves both off.
                fragment.thirdChecked = false;
                fragment.refreshChecks();
                break;
            case R.id.layout_third:
                fragment.couponChecked = false;
                fragment.thirdChecked = !fragment.thirdChecked;
                fragment.refreshChecks();
                break;
            case R.id.txt_ptl:
                Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
                // CLEAR_TOP closes activities above an existing WebActivity in the task instead of
                // stacking another on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("web_url", fragment.getStringRes(R.string.com_sim_flow_protocol_url));
                intent.putExtra("title", fragment.getStringRes(R.string.system_register_agreement));
                fragment.startActivity(intent);
                break;
        }
    }
}
