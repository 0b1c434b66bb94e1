package com.bririrex.app.ui.activity;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.utils.StringUtils;

import java.text.MessageFormat;
import java.util.Collections;

/**
 * Feeds the message list screen's ListView from the activity's msgList. Every notifyDataSetChanged
 * call re-sorts that list and records the id of its last entry in lastMsgId before the view
 * refreshes. Each row shows the sender's avatar and nickname, plus a formatted sentence built from
 * the fragment title and the message text.
 */
class MsgListAdapter extends BaseAdapter {
    final MsgListActivity activity;

    MsgListAdapter(MsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // After sorting, the last element's id becomes lastMsgId; a null or empty list sets -1.
        // Sorting here means every refresh shows the list in its natural order.
        if (activity.msgList != null && activity.msgList.size() > 0) {
            Collections.sort(activity.msgList);
            activity.lastMsgId = activity.msgList.get(activity.msgList.size() - 1).id;
        } else {
            activity.lastMsgId = -1;
        }
        super.notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgViewHolder holder;
        
        // Recycled rows reuse the holder kept in their tag, so the view lookups run only once per
        // row.
        if (convertView == null) {
            holder = new MsgViewHolder(this);
            convertView = View.inflate(activity, R.layout.list_item_msg, null);
            holder.avatarView = convertView.findViewById(R.id.item_iv_avatar);
            holder.nicknameView = convertView.findViewById(R.id.item_tv_nickname);
            holder.contentView = convertView.findViewById(R.id.item_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }
        
        final ResfragMsg message = activity.msgList.get(position);
        // A message with no occurUser falls back to the default cover and nickname.
        if (message.occurUser == null) {
            holder.avatarView.setImageResource(R.drawable.default_user_cover);
            holder.nicknameView.setText(R.string.nickname_default);
        } else {
            holder.avatarView.setImageUrl(message.occurUser.coverPath);
            holder.nicknameView.setText(StringUtils.decodeCodePoints(message.occurUser.getShowNickName()));
        }
        
        // The title is quoted and set in bold colored font, and the message in colored font. They
        // fill the first and second MessageFormat placeholders of the string resource, and
        // Html.fromHtml turns the markup into styled text.
        String title = new StringBuilder()
                .append("\"").append("<font color=\"#00bbaa\"><strong>")
                .append(StringUtils.decodeCodePoints(message.fragTitle))
                .append("</strong></font>").append("\"").toString();
        String comment = new StringBuilder()
                .append("<font color=\"#00bbaa\">")
                .append(StringUtils.decodeCodePoints(message.msg))
                .append("</font>").toString();
        holder.contentView.setText(Html.fromHtml(MessageFormat.format(activity.getString(R.string.msg_comment_you_must), title, comment)));
        return convertView;
    }
    
}
