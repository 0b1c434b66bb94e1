/*
 * Toggles the current user's enshrine mark on a card: the background step first checks the card
 * still exists on the server, then removes or adds the mark according to enshrineByMe, and the UI
 * step applies the result. The card view's loading flag is set during the run and cleared on every
 * result. 196609 is the code the background step itself returns for a card missing on the server.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.ui.helper.ToastUtils;

class EnshrineTask extends AsyncTask<Object, Void, Integer> {
    final EnshrineConfirmCallback parent;
    /**
     * A result equal to this gets only a toast, with count and mark left unchanged.
     */
    int noChangeCode = 618;
    EnshrineTask(EnshrineConfirmCallback outer) {
        parent = outer;
    }

    @Override
    protected Integer doInBackground(Object... arg0) {
        return toggleEnshrine(arg0);
    }

    protected Integer toggleEnshrine(Object... arg0) {
        parent.categoryView.loading = true;
        Integer result;
        if (!SdkManager.getInstance().userManager.paiyouqManager.resfragApi.isExist(parent.resfrag.id)) {
            // 说明此story在服务器端已被删除
            result = 196609;
        } else { // 取消收藏
            // Removal sends a null ResEnshrine; adding builds one carrying just the card id.
            if (parent.resfrag.enshrineByMe) {
                result = SdkManager.getInstance().userManager.paiyouqManager.enshrine((ResEnshrine) null, false, parent.resfrag.id);
            } // 收藏
            else {
                ResEnshrine resEnshrine = new ResEnshrine();
                resEnshrine.fragId = parent.resfrag.id;
                result = SdkManager.getInstance().userManager.paiyouqManager.enshrine(resEnshrine, true, parent.resfrag.id);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer obj) {
        onEnshrineResult(obj);
    }

    protected void onEnshrineResult(Integer res) {

        if (noChangeCode == res) {
            ToastUtils.show(R.string.road_like_res_cam);
            parent.categoryView.loading = false;
        } else {
            // On success the count moves against the old state before the flag flips, e.g.
            // enshrineByMe true with count 5 becomes false with 4, and the card leaves the
            // enshrine list. Icon and count text change only when the holder still has the
            // position captured at click time, since a recycled holder may show another card.
            if (res == 0) {
                if (parent.resfrag.enshrineByMe) {
                    --parent.resfrag.enshrineCount;
                    parent.categoryView.removeFromEnshrine(parent.resfrag);
                } else {
                    ++parent.resfrag.enshrineCount;
                    ToastUtils.show(R.string.road_like_res_cam);
                }
                parent.resfrag.enshrineByMe = !parent.resfrag.enshrineByMe;
                if(parent.holder.position == parent.position) {
                    parent.holder.enshrineCountText.setText(String.valueOf(parent.resfrag.enshrineCount));
                    if (parent.resfrag.enshrineByMe) {
                        parent.holder.enshrineIcon.setImageResource(R.drawable.action_enshrine_selected);
                    } else {
                        parent.holder.enshrineIcon.setImageResource(R.drawable.action_enshrine);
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
            parent.categoryView.loading = false;
        }
    }
}
