/*
 * List adapter for the activity's subtitles list, with one row per ImgSubtitles showing its cn and
 * en text. It reads the list live, so changes appear after notifyDataSetChanged.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ImgSubtitles;

class SubtitleAdapter extends BaseAdapter {

    final SubtitlesActivity activity;

    SubtitleAdapter(SubtitlesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.subtitles.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.subtitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubtitleViewHolder holder;
        // Rows are inflated once and their two TextViews are cached in a SubtitleViewHolder tag.
        // Recycled rows reuse that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new SubtitleViewHolder();
            // The row is inflated with a null parent, so the layout root's layout parameters are
            // not resolved against the list.
            convertView = View.inflate(activity.getBaseContext(), R.layout.subtitle_item, null);
            holder.cnView = (TextView) convertView.findViewById(R.id.subtitle_cn);
            holder.enView = (TextView) convertView.findViewById(R.id.subtitle_en);
            convertView.setTag(holder);
        } else {
            holder = (SubtitleViewHolder)convertView.getTag();
        }
        ImgSubtitles es = activity.subtitles.get(position);
        holder.cnView.setText(es.cn);
        holder.enView.setText(es.en);
        return convertView;
    }
}
