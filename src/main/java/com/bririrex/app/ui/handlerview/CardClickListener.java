/*
 * Dispatches clicks on the parts of an OnRoadCategoryView card by view id, finding the card's
 * Resfrag in the view's fragList through the clicked view's tag. Most branches build an Intent and
 * open an image pager, detail, user, web or trace screen. The image, comment and photo-thumb
 * branches start that screen through the view's fragment when it is set and through its activity
 * otherwise. Share, enshrine and fav clicks are handed to resfragHelper, shareResfragToTimeline
 * and shareResfrag. The title click opens a menu dialog whose choices MenuItemListener handles.
 */
package com.bririrex.app.ui.handlerview;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.OnroadImagesPagerActivity;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.activity.TraceDetailActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;
import com.beltetix.filecache.widget.VNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件监听:点击
 */
class CardClickListener implements View.OnClickListener {
    /**
     * The card list view whose fragList, image sizes, adapter and host activity or fragment the
     * branches read.
     */
    final OnRoadCategoryView categoryView;

    CardClickListener(OnRoadCategoryView outer) {categoryView = outer;}

    @Override
    public void onClick(View v) {
        // The image, share, comment, avatar, title, enshrine, fav and photo-thumb branches cast
        // the view's tag to an ItemViewHolder whose position indexes categoryView.fragList, while
        // the broadcast_layout tag is the Resfrag itself.
        switch (v.getId()) {
            // 图片
            case -1895825408: {
                ItemViewHolder holder = (ItemViewHolder) v.getTag();
                categoryView.loadCardResfrag(holder);

                Resfrag resfrag = categoryView.fragList.get(holder.position);
                // Returns without opening anything when the card has no image list, or when the
                // list is empty and there is no track either; an empty list with a track still
                // opens the pager with just the track image.
                if (resfrag.resobjs == null || (resfrag.resobjs.size() <= 0 && resfrag.track == null)) {
                    return;
                }
                Intent intent = new Intent(categoryView.activity, OnroadImagesPagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("img_pos", ((VNetworkImageView) v).index);
                // The cache size handed to the pager depends on the image count: two images pass
                // thumbCellWidth and thumbCellHeight, while one or zero pass imageWidth and
                // imageHeight.
                if (resfrag.resobjs.size() > 1) {
                    intent.putExtra("extra_image_cache_width", categoryView.thumbCellWidth);
                    intent.putExtra("extra_image_cache_height", categoryView.thumbCellHeight);
                } else {
                    intent.putExtra("extra_image_cache_width", categoryView.imageWidth);
                    intent.putExtra("extra_image_cache_height", categoryView.imageHeight);
                }
                // 轨迹图片
                if(resfrag.track != null) {
                    List<ResObj> tmpList = new ArrayList<ResObj>();
                    ResObj robj = new ResObj();
                    // A URL is stored as remotePath and anything else as localPath, and the name
                    // is taken from the same string.
                    if(StringUtils.isUrl(resfrag.track.thumbUrl)) {
                        robj.remotePath = resfrag.track.thumbUrl;
                    }else {
                        robj.localPath = resfrag.track.thumbUrl;
                    }
                    robj.name = FileUtils.getFileName(resfrag.track.thumbUrl);
                    robj.type = 4;
                    robj.location = resfrag.track.getLocationAll(false);
                    robj.createTime = resfrag.track.createTime;
                    tmpList.add(robj);
                    tmpList.addAll(resfrag.resobjs);
                    // Replaces the img_pos set above, to account for the track entry put first.
                    intent.putExtra("img_pos", ((VNetworkImageView)v).index + 1);
                    intent.putParcelableArrayListExtra("imgs_extr", (ArrayList<? extends Parcelable>) tmpList);
                }else {
                    intent.putParcelableArrayListExtra("imgs_extr", (ArrayList<? extends Parcelable>) resfrag.resobjs);
                }

                // Starting through the fragment delivers the result for request code 14 to that
                // fragment rather than to the activity.
                if (categoryView.fragment == null) {
                    categoryView.activity.startActivityForResult(intent, 14);
                } else {
                    categoryView.fragment.startActivityForResult(intent, 14);
                }
            }
            break;
            // Shows the default share UI for the card; FavoriteCallback drops the card from the
            // list when the helper reports false.
            case R.id.share_layout:
                ItemViewHolder holder8 = (ItemViewHolder) v.getTag();
                Resfrag resfrag8 = categoryView.fragList.get(holder8.position);
                categoryView.resfragHelper.showResfragShareDefault(resfrag8, v, new FavoriteCallback(this,resfrag8));
                break;
            // 评论
            case R.id.comment_layout:
                ItemViewHolder holder9 = (ItemViewHolder) v.getTag();
                Resfrag resfrag9 = categoryView.fragList.get(holder9.position);
                // Opens the card's detail screen with request code 5, passing the full image size
                // as the cache size.
                Intent intent = new Intent(categoryView.activity, OnroadTravelDetailActivity.class);
                intent.putExtra("extra_resfrag", (Parcelable) resfrag9);
                intent.putExtra("extra_image_cache_width", categoryView.imageWidth);
                intent.putExtra("extra_image_cache_height", categoryView.imageHeight);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (categoryView.fragment == null) {
                    categoryView.activity.startActivityForResult(intent, 5);
                } else {
                    categoryView.fragment.startActivityForResult(intent, 5);
                }
                break;
            // 用户item
            case R.id.avatar_img:
                ItemViewHolder holder20 = (ItemViewHolder) v.getTag();
                User user20 = categoryView.fragList.get(holder20.position).user;
                // A card without a user ignores the avatar click.
                if (user20 == null) {
                    return;
                }
                // 打开用户详情的界面
                Intent userintent;
                // The RoadEyes build opens UserInfoActivityRE with only extra_user, the other
                // build opens PersonalHomePageActivity and also passes the user as show_user.
                if (SdkConfig.isRoadEyes()){
                    userintent = new Intent(categoryView.getActivity(), UserInfoActivityRE.class);
                }else {
                    userintent = new Intent(categoryView.getActivity(), PersonalHomePageActivity.class);
                    userintent.putExtra("show_user", (Parcelable) user20);
                }

                userintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                userintent.putExtra("extra_user", (Parcelable) user20);
                categoryView.getActivity().startActivity(userintent);
                break;
            case R.id.title_layout:
                ItemViewHolder holder = (ItemViewHolder) v.getTag();
                Resfrag resfragmore = categoryView.fragList.get(holder.position);
                MenuItemListener itemlistern = new MenuItemListener(this, resfragmore, holder);
                String[] menuItems = null;
                // Delete is offered only to a logged-in user who posted the card or is an admin;
                // others get the enshrine toggle and exposure only. Since && binds tighter than
                // ||, isAdmin is consulted only when the card has no user or another user's id,
                // and isLogon is required either way.
                User user = SdkManager.getInstance().userManager.getCurrentUser();
                //自己发的，或者是管理员
                if(user!=null&&(resfragmore.user != null && resfragmore.user.id == user.id
                        || SdkManager.getInstance().userManager.isAdmin(user))&&user.isLogon) {
                    // The first entry reads unenshrine or enshrine to match enshrineByMe;
                    // MenuItemListener maps index 0 to that entry, 1 to exposure and 2 to delete.
                    if (resfragmore.enshrineByMe) {
                        menuItems = new String[]{categoryView.getString(R.string.unenshrine),
                                categoryView.getString(R.string.exposure), categoryView.getString(R.string.delete)};
                    }else {
                        menuItems = new String[]{categoryView.getString(R.string.enshrine),
                                categoryView.getString(R.string.exposure), categoryView.getString(R.string.delete)};
                    }
                }else {
                    if (resfragmore.enshrineByMe) {
                        menuItems = new String[]{categoryView.getString(R.string.unenshrine),
                                categoryView.getString(R.string.exposure)};
                    }else {
                        menuItems = new String[]{categoryView.getString(R.string.enshrine),
                                categoryView.getString(R.string.exposure)};
                    }
                }
                AlertDialog.Builder buidlbuild = new AlertDialog.Builder(categoryView.activity);
                buidlbuild.setItems(menuItems, itemlistern);
                buidlbuild.show();
                break;
            case R.id.broadcast_layout:
                // Advertisement cards carry the Resfrag as the tag; its adLink opens in
                // WebActivity with an empty title, started from the view's context.
                Resfrag resfragad = (Resfrag)v.getTag();
                Intent adintent = new Intent(categoryView.getActivity(), WebActivity.class);
                adintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                adintent.putExtra("web_url", resfragad.adLink);
                adintent.putExtra("title", "");
                categoryView.context.startActivity(adintent);
                break;
            case R.id.enshrine_layout:
                ItemViewHolder holder23 = (ItemViewHolder) v.getTag();
                Resfrag resfrag23 = categoryView.fragList.get(holder23.position);
                categoryView.shareResfragToTimeline(resfrag23, holder23, holder23.position);
                break;
            case R.id.fav_layout:
                ItemViewHolder holder24 = (ItemViewHolder) v.getTag();
                Resfrag resfrag24 = categoryView.fragList.get(holder24.position);
                categoryView.shareResfrag(resfrag24, holder24, holder24.position);
                break;
            case R.id.card_footer:
                // card_footer and stat_layout share this handler.
                categoryView.openDetail(v, false);
                break;

            case R.id.stat_layout:
                categoryView.openDetail(v, false);
                break;
            // Thumbnail clicks open TraceDetailActivity only for cards with a track, naming
            // OnRoadCategoryView as the caller; other cards ignore the click.
            case R.id.photo_thumb_img: {
                ItemViewHolder holder11 = (ItemViewHolder) v.getTag();
                categoryView.loadCardResfrag(holder11);
                Resfrag resfrag11 = categoryView.fragList.get(holder11.position);

                if (resfrag11.track != null) {
                    Intent intent1 = new Intent(categoryView.getContext(), TraceDetailActivity.class);
                    intent1.putExtra("from_which_activity", "OnRoadCategoryView");
                    intent1.putExtra("extra_resfrag", (Parcelable) resfrag11);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (categoryView.fragment == null) {
                        categoryView.activity.startActivity(intent1);
                    } else {
                        categoryView.fragment.startActivity(intent1);
                    }
                }
            }
            break;
        }

    }
}
