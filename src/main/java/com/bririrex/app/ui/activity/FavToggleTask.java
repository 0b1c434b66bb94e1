/*
 * Toggles the like on the activity's story. doInBackground sends a fav request keyed by
 * activity.storyId, with add or remove chosen by resFrag.favByMe, and onPostExecute applies a
 * result of 0 to favCount, favByMe, the like count text, both like images and the activity's
 * likedUsers list. Any other result leaves all of these unchanged and shows a toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 描述： 点赞或取消点赞
 */
class FavToggleTask extends AsyncTask {
    final FavCallback callback;

    FavToggleTask(FavCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return toggleFav(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        onFavResult((Integer) object);
    }

     protected Integer toggleFav(Object... params) {
        Integer result;
        // The branch reads favByMe as it is before the toggle; removing sends no ResFav, and
        // adding sends one whose fragId is the storyId.
        if (callback.activity.resFrag.favByMe) {
            result = SdkManager.getInstance().userManager.paiyouqManager.fav((ResFav) null, false, callback.activity.storyId);
        } else {
            ResFav resFav = new ResFav();
            resFav.fragId = callback.activity.storyId;
            result = SdkManager.getInstance().userManager.paiyouqManager.fav(resFav, true, callback.activity.storyId);
        }
        return result;
    }

    protected void onFavResult(Integer result){
        if (result == 0) {
            // The count moves opposite to the old favByMe before the flag flips; e.g. liked with 3
            // becomes unliked with 2.
            if (callback.activity.resFrag.favByMe) {
                this.callback.activity.resFrag.favCount--;
            } else {
                this.callback.activity.resFrag.favCount++;
            }
            this.callback.activity.resFrag.favByMe = !this.callback.activity.resFrag.favByMe;
            this.callback.activity.likeCountText.setText(String.valueOf(this.callback.activity.resFrag.favCount));
            //更新图标和点赞用户列表
            if (this.callback.activity.resFrag.favByMe) {
                this.callback.activity.likeIcon.setImageResource(R.drawable.img_liketap_prss);
                this.callback.activity.likeButton.setImageResource(R.drawable.img_liketap_prss);
                // The current user from userManager is added to or removed from likedUsers through
                // the activity's helpers, so the liked-user list changes along with the icons.
                this.callback.activity.addLikedUser(this.callback.activity.likedUsers, SdkManager.getInstance().userManager.getCurrentUser());
            } else {
                this.callback.activity.likeIcon.setImageResource(R.drawable.img_liketap);
                this.callback.activity.likeButton.setImageResource(R.drawable.img_liketap);
                this.callback.activity.removeLikedUser(this.callback.activity.likedUsers, SdkManager.getInstance().userManager.getCurrentUser());
            }
        } else {
            ToastUtils.show(R.string.str_publish_fail);
        }
    }

}
