/*
 * Binds the activity's users list to the favourites or event-participants ListView and edits that
 * list in place. getView reuses rows through FavUserViewHolder and stores the row's User in the
 * holder. It then fills the profile, the follow state, the designation, the self label and the
 * contact phone. addUsers merges a loaded page and de-duplicates it; removeUser drops entries by
 * id, and notifying the list is left to the caller.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FavUserAdapter extends BaseAdapter{
     final FavDetailUserActivity activity;
    
    FavUserAdapter(FavDetailUserActivity ac) {
        activity = ac;
    }
    
    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    /**
     * Reads activity.users directly, so the list must be non-null before the adapter is attached.
     */
    @Override
    public int getCount() {
        return activity.users.size();
    }
    
    public User getUser(int position){
        return activity.users.get(position);
    }
    
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavUserViewHolder holder;
        User user = activity.users.get(position);
        if (convertView == null) {
            holder = new FavUserViewHolder();
            convertView = View.inflate(activity, R.layout.item_fav_user, null);
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.user_cover);
            holder.nickName = (EmojiconTextView) convertView.findViewById(R.id.user_name);
            holder.designationIcon = (ImageView) convertView.findViewById(R.id.user_designation_icon);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.user_sex);
            holder.description = (EmojiconTextView) convertView.findViewById(R.id.user_signature);
            holder.attentionIcon = (ImageView) convertView.findViewById(R.id.attention_payattion_border_icon);
            holder.attentionText = (TextView) convertView.findViewById(R.id.attention_border_text);
            holder.attentionContainer = (LinearLayout) convertView.findViewById(R.id.attention_container);
            holder.phoneContainer = convertView.findViewById(R.id.contact_phone_container);
            holder.phoneText = (TextView) convertView.findViewById(R.id.contact_phone_no);
            holder.selfLabel = (TextView) convertView.findViewById(R.id.self_label);
            holder.selfContainer = convertView.findViewById(R.id.self_container);
            // One FavUserActionListener is made per inflated row; the holder in the container's
            // tag tells it which user was tapped.
            holder.attentionContainer.setTag(holder);
            holder.attentionContainer.setOnClickListener(new FavUserActionListener(activity));

            convertView.setTag(holder);
        } else {
            holder = (FavUserViewHolder) convertView.getTag();
        }
        // holder.user must be set before the bind helpers run, since bindSelfLabel and bindPhone
        // read the user from the holder.
        holder.user = user;
        Logger.debug(FavDetailUserActivity.TAG,"USER="+user.toString());
        // bindPhone runs after bindUserInfo, so in convenor event mode the phone row hides the
        // signature that was just set.
        bindUserInfo(user, holder);
        bindAttentionState(holder, user);
        bindDesignation(holder, user);
        bindSelfLabel(holder);
        bindPhone(holder);
        return convertView;
    }
    
    /**
     * An empty nickname shows the default name and an empty signature shows the no-signature text;
     * an empty cover path shows the default portrait.
     */
    private void bindUserInfo(User user, FavUserViewHolder holder){

        if (!StringUtils.isEmpty(user.nickName)) {
            holder.nickName.setString(user.getShowNickName());
        } else {
            holder.nickName.setString(activity.getString(R.string.default_user_name));
        }

        if (!StringUtils.isEmpty(user.des)) {
            holder.description.setString(user.des);
        } else {
            holder.description.setString(activity.getString(R.string.no_signature));
        }
        
        if (!StringUtils.isEmpty(user.coverPath)) {
            holder.avatar.setImageUrl(user.coverPath);
        } else {
            holder.avatar.setImageResource(R.drawable.common_portrait_man);
        }
        
        // Sex 2 shows the girl icon and sex 1 the boy icon; any other value hides the icon.
        if (user.sex == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.person_data_icon_girl);
        } else if (user.sex == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.person_data_icon_boy);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * The label shows only when the row's user is the event convenor and the current user is that
     * convenor too.
     */
    private void bindSelfLabel(FavUserViewHolder holder){
        if (holder.user != null && holder.user.id== activity.convenorId && activity.isCurrentConvenor()) {
            holder.selfLabel.setVisibility(View.VISIBLE);
        } else {
            holder.selfLabel.setVisibility(View.GONE);
        }
    }
    
    /**
     * Phone and signature swap places: in event mode, when the current user is convenor, the phone
     * is shown and the signature hidden; otherwise the reverse.
     */
    private void bindPhone(FavUserViewHolder holder){
        if (activity.isEventMode() && activity.isCurrentConvenor()) {
            Logger.debug(FavDetailUserActivity.TAG, "phoneNo="+holder.user.getTemporaryContact());
            holder.phoneContainer.setVisibility(View.VISIBLE);
            holder.phoneText.setText(maskPhone(holder.user.getTemporaryContact()));
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.phoneContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * The current user's own row hides every follow control and shows the self container, then
     * returns early. When there is no current user, every row gets follow controls.
     */
    public void bindAttentionState(FavUserViewHolder holder, User user){
        if (SdkManager.getInstance().userManager.getCurrentUser()!=null&&user.id==SdkManager.getInstance().userManager.getCurrentUser().id) {
            holder.attentionContainer.setVisibility(View.GONE);
            holder.attentionText.setVisibility(View.GONE);
            holder.attentionIcon.setVisibility(View.GONE);
            holder.selfContainer.setVisibility(View.VISIBLE);
            return;
        } else {
            holder.selfContainer.setVisibility(View.GONE);
        }
        
        holder.attentionContainer.setVisibility(View.VISIBLE);
        holder.attentionText.setVisibility(View.VISIBLE);
        holder.attentionIcon.setVisibility(View.VISIBLE);
        
        // Types 1 and 2 share the followed text and colour but use different icons; any other
        // value shows the not-followed style.
        switch (user.attentionType) {
        case 1:
            holder.attentionText.setText(R.string.attention_user_type_friend);
            holder.attentionText.setTextColor(activity.getResources().getColor(R.color.attention_tagged_color));
            holder.attentionIcon.setBackgroundResource(R.drawable.common_label_pay_attention);
            break;
        case 2:
            holder.attentionText.setText(R.string.attention_user_type_friend);
            holder.attentionText.setTextColor(activity.getResources().getColor(R.color.attention_tagged_color));
            holder.attentionIcon.setBackgroundResource(R.drawable.common_label_attention_each);
            break;
        default:
            holder.attentionText.setText(R.string.attention_user_type_unattentioned);
            holder.attentionText.setTextColor(activity.getResources().getColor(R.color.attention_untagged_color));
            holder.attentionIcon.setBackgroundResource(R.drawable.common_label_attention);
            break;
        }
    }
    
    /**
     * Returns an empty string for empty input and the text after the last '-' otherwise:
     * "010-12345678" gives "12345678" and "a-b-c" gives "c".
     */
    private String maskPhone(String phoneNo){
        String maskPhoneNo = "";
        if (StringUtils.isEmpty(phoneNo)) {
            return maskPhoneNo;
        }
        // For "-" alone, split returns an empty array, so the length check keeps the input
        // unchanged.
        if (phoneNo.contains("-")) {
            String[] phoneNos = phoneNo.split("-");
            if (phoneNos.length>0) {
                maskPhoneNo = phoneNos[phoneNos.length-1];
            } else {
                maskPhoneNo = phoneNo;
            }
        } else {
            maskPhoneNo = phoneNo;
        }
        return maskPhoneNo;
    }
    
    /**
     * A null page changes nothing. Otherwise users that are not already present by equals are
     * appended, then the whole list is de-duplicated and the view refreshed.
     */
    public void addUsers(List<User> users){
        if (users!=null) {
            for (User user : users) {
                if (!activity.users.contains(user)) {
                    activity.users.add(user);
                }
            }
            // This replaces activity.users with a new list object, so any earlier reference to the
            // old list no longer tracks the adapter.
            activity.users = removeDuplicates(activity.users);
            notifyDataSetChanged();
        }
    }

    /** 移除重复数据 */
    private List<User> removeDuplicates(List<User> users) {
        // A null or empty list comes back as the same object, with no copy made.
        if (users == null || users.size() == 0) {
            return users;
        }
        List<User> returnNoDuplicate = new ArrayList<User>();
        returnNoDuplicate.addAll(users);
        List<User> duplicateUser = new ArrayList<User>();
        // Each entry is compared with every later entry; when it has a match it is marked, so the
        // later copy is the one the pass leaves unmarked.
        for (int i = 0; i < returnNoDuplicate.size(); i++) {
            User sourceLoc = returnNoDuplicate.get(i);
            if (sourceLoc == null) {
                duplicateUser.add(sourceLoc);
                continue;
            }
            for (int j = i + 1; j < returnNoDuplicate.size(); j++) {
                User compareLoc = returnNoDuplicate.get(j);
                if (compareLoc == null) {
                    continue;
                }
                // An entry with a loginName is matched by loginName, and one without by id: with
                // [A(id 5), B, C(id 5)] and no login names, A is marked.
                if (sourceLoc.loginName == null) {
                    if (sourceLoc.id == compareLoc.id) {
                        duplicateUser.add(sourceLoc);
                        break;
                    }
                } else if (sourceLoc.loginName.equals(compareLoc.loginName)) {
                    duplicateUser.add(sourceLoc);
                    break;
                }
            }
        }
        // removeAll drops every element that equals a marked one under User.equals, and null
        // entries were marked so they are removed as well.
        returnNoDuplicate.removeAll(duplicateUser);
        return returnNoDuplicate;
    }
    
    /**
     * Removes every entry with the given id, not just the first, and skips nulls; it does not
     * notify the list.
     */
    public void removeUser(long userId){
        if (activity.users!=null) {
            Iterator<User> uit = activity.users.iterator();
            while(uit.hasNext()){
                User user = uit.next();
                if (user!=null&&user.id==userId) {
                    uit.remove();
                }
            }
        }
    }
    
    /**
     * Same rule as the comment adapter: type 5 shows the icon and rank colour, and all other cases
     * hide the icon and reset the name colour.
     */
    private void bindDesignation(FavUserViewHolder holder, User user) {
        int imgResId = -1;
        int nameColor = R.color.text_main_color;
        if (user != null) {
            switch (user.getShowDesignationType()) {
            case 5:
                imgResId = R.drawable.user_ke_big;
                nameColor = R.color.rank_text_color;
                break;

            default:
                break;
            }
        }
        if (imgResId > 0) {
            holder.designationIcon.setVisibility(View.VISIBLE);
            holder.designationIcon.setImageResource(imgResId);
        } else {
            holder.designationIcon.setVisibility(View.GONE);
        }

        holder.nickName.setTextColor(activity.getResources().getColor(nameColor));
    }
}
