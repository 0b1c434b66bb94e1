/*
 * Toggles the current user's fav mark on a card the way EnshrineTask does for enshrine marks: the
 * background step checks existence, then removes or adds the fav by favByMe, and the UI step
 * updates the card. A missing card yields 196609, which removes it from fragList with a toast; any
 * other non-zero result only toasts a failure.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.ui.helper.ToastUtils;

class FavoriteTask extends AsyncTask<Object, Void, Integer> {
    final FavoriteConfirmCallback parent;
    FavoriteTask(FavoriteConfirmCallback outer) { parent = outer; }

    @Override
    protected Integer doInBackground(Object... arg0) {
        return toggleFavorite(arg0);
    }

    protected Integer toggleFavorite(Object... arg0) {
        Integer result;
        if (!SdkManager.getInstance().userManager.paiyouqManager.resfragApi.isExist(parent.resfrag.id)) {
            // 说明此story在服务器端已被删除
            result = 196609;
        } else {
            // 取消收藏
            if (parent.resfrag.favByMe) {
                // Unfav passes a null ResFav; fav builds one holding only the card id.
                result = SdkManager.getInstance().userManager.paiyouqManager.fav((ResFav) null, false, parent.resfrag.id);
            }
            //收藏
            else {
                ResFav resFav = new ResFav();
                resFav.fragId = parent.resfrag.id;
                result = SdkManager.getInstance().userManager.paiyouqManager.fav(resFav, true, parent.resfrag.id);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer obj) {
        onFavoriteResult(obj);
    }

    protected void onFavoriteResult(Integer obj) {
        Integer res = obj;
        // Success adjusts favCount from the old flag before flipping it, e.g. favByMe false with
        // count 2 becomes true with 3; the row's text and icon are redrawn only if the holder
        // still has the captured position.
        if (res == 0) {
            if (parent.resfrag.favByMe) {
                --parent.resfrag.favCount;
            } else {
                ++parent.resfrag.favCount;
            }
            parent.resfrag.favByMe = !parent.resfrag.favByMe;
            if(parent.holder.position == parent.position) {
                parent.holder.favCountText.setText(String.valueOf(parent.resfrag.favCount));
                if (parent.resfrag.favByMe) {
                    parent.holder.favIcon.setImageResource(R.drawable.action_fav_selected);
                } else {
                    parent.holder.favIcon.setImageResource(R.drawable.action_fav);
                }
            }
        } else if (res == 196609) {
            parent.categoryView.adapter.notifyDataSetInvalidated();
            parent.categoryView.fragList.remove(parent.resfrag);
            parent.categoryView.adapter.notifyDataSetChanged();
            ToastUtils.show(R.string.fav_has_delete);
        } else {
            ToastUtils.show(R.string.navi_request_fail);
        }
    }
}
