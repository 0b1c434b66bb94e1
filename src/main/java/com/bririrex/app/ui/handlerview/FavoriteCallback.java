/*
 * Result handler for the share UI opened by CardClickListener: a false result removes the card
 * from fragList between invalidate and change notifications and shows the fav_has_delete toast;
 * any other result is ignored and null is returned.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.ui.helper.ToastUtils;

class FavoriteCallback implements ResultCallback {
    final CardClickListener parent;
    final Resfrag resfrag;

    FavoriteCallback(CardClickListener outer, Resfrag outerresfrag) {parent = outer;resfrag = outerresfrag;}

    @Override
    public Object onResult(Object data) {
        Boolean succ = (Boolean) data;
        if (succ == false) {
            parent.categoryView.adapter.notifyDataSetInvalidated();
            parent.categoryView.fragList.remove(resfrag);
            parent.categoryView.adapter.notifyDataSetChanged();
            ToastUtils.show(R.string.fav_has_delete);
        }
        return null;
    }
}
