/*
 * Builds and drives a popup of share targets. The target list is made of fixed entries plus
 * entries gated by device capability and SDK config, and it is shown in a grid. onShareClick shows
 * the popup at the bottom and masks the activity background, and dismissAndReturn hides it and
 * restores a white background. Helpers open the create-event and phone-verification screens and
 * check whether the current user has a temporary contact.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.CreatEventActivity;
import com.bririrex.app.ui.activity.VerfyPhoneActivity;
import com.bririrex.app.ui.widget.popup.MorePopupWindow;

import java.util.ArrayList;

public class ShareHandler extends AbsHandlerView {

    Activity activity;
    private MorePopupWindow dialog;
    private View rootView;
    private ShareTargetAdapter shareAdapter;
    /**
     * Static, so each new instance replaces the list for every instance.
     */
    static ArrayList<ShareType> shareList;
    private GridView shareGrid;
    private ImageView closeButton;
    Handler handler = new Handler();

    public ShareHandler(Activity activity) {
        super(activity);
        this.activity = activity;
        // Built before the adapter below, which is given this list.
        shareList = getShareList();
        rootView = View.inflate(activity, R.layout.i_popup_more_share, null);
        shareGrid = (GridView) rootView.findViewById(R.id.sm_grid_view);
        closeButton = (ImageView) rootView.findViewById(R.id.sm_close_bt);
        dialog = new MorePopupWindow(activity, rootView);
        dialog.setOutsideTouchable(true);
        shareAdapter = new ShareTargetAdapter(this, shareList, 0);
        shareGrid.setAdapter(shareAdapter);
        bindListeners();
    }

    public void bindListeners() {
        closeButton.setOnClickListener(new ShareDismissListener(this));
        rootView.findViewById(R.id.middle).setOnClickListener(new ShareCloseListener(this));
    }

    public void onShareClick() {
        scrollToBottom(shareGrid);
        ((AbsActionbarActivity) activity).setBackgroundColor(R.color.block_mask_half_black);
    }

    public boolean hasDialogShowing() {
        return dialog.isShowing();
    }

    public void dismissAndReturn() {
        dialog.dismiss();
        ((AbsActionbarActivity) activity).setBackgroundColor(R.color.white);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void restoreState(Bundle bundle) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onHide() {
    }

    public ShareType getSelectType() {
        // Returns the adapter's entry at its selectedPosition.
        return shareAdapter.getItemAt(shareAdapter.selectedPosition);
    }

    void openCreateEvent() {
        Intent intent = new Intent(activity, CreatEventActivity.class);
        // With SINGLE_TOP the screen is reused if it is already at the top of the task, instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    boolean hasTemporaryContact() {
        return !StringUtils.isEmpty(SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact());
    }

    void openVerifyPhone() {
        Intent intent = new Intent(activity, VerfyPhoneActivity.class);
        intent.putExtra("extra_start_flag", 47);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    private static ArrayList<ShareType> getShareList() {
        ArrayList<ShareType> list = new ArrayList<ShareType>();

        // The first argument is the type id, 0 to 4, and each id stays fixed to its target whether
        // or not that target is added.
        ShareType weixin = new ShareType(0, R.string.share_to_weixin, R.drawable.icon_middle_share_weixin);
        ShareType weixinfriend = new ShareType(1, R.string.share_to_weixinfriend, R.drawable.icon_middle_share_weixinfriend);
        ShareType custom = new ShareType(2, R.string.share_to_custom, R.drawable.icon_middle_share_custom);
        ShareType qpcode = new ShareType(3, R.string.share_to_qpcode, R.drawable.icon_middle_share_qpcode);
        ShareType specialshare = new ShareType(4, R.string.share_to_special, R.drawable.icon_middle_share_special);
        // The first two targets are always offered and the other three only when their checks
        // pass, so the list holds two to five entries. Once a target is skipped, positions stop
        // matching ids: without custom share, the id-3 entry sits at position 2.
        list.add(weixin);
        list.add(weixinfriend);

        if (CapabilityChecker.supportsCustomShare(null)) {
            list.add(custom);
        }
        if (CapabilityChecker.supportsQrCodeShare(null)) {
            list.add(qpcode);
        }
        if (SdkConfig.isSpecialShareEnabled()) {
            list.add(specialshare);
        }

        return list;
    }

    /**
     * The scroll is posted instead of run directly, so it executes on a later pass of the message
     * queue, after showAtBottom has run.
     */
    private void scrollToBottom(final GridView view) {
        dialog.showAtBottom();
        view.post(new ShareScrollRunnable(this, view));
    }
}
