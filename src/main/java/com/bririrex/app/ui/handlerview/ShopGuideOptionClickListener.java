package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;

/**
 * 点击商店引导事件监听
 */
class ShopGuideOptionClickListener implements View.OnClickListener {
    final NearbyShopGuideDialog dialog;

    ShopGuideOptionClickListener(NearbyShopGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Options 1 to 4 report indexes 0 to 3 to showShopCard, and cancel reports -1. Each case
        // notifies the owner before dismissing. Unknown ids are ignored and leave the dialog open.
        switch (v.getId()) {
            case R.id.option1_text:
                dialog.owner.showShopCard(0, dialog.shop);
                dialog.dismiss();
                break;
            case R.id.option2_text:
                dialog.owner.showShopCard(1, dialog.shop);
                dialog.dismiss();
                break;
            case R.id.option3_text:
                dialog.owner.showShopCard(2, dialog.shop);
                dialog.dismiss();
                break;
            case R.id.option4_text:
                dialog.owner.showShopCard(3, dialog.shop);
                dialog.dismiss();
                break;
            case R.id.cancel_text:
                dialog.owner.showShopCard(-1, dialog.shop);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
