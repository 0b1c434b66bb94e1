package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * Points history under the header of UserPointInfoFragment: one row for this week's and one for
 * last week's points, read from the fragment's points on every bind.
 */
class PointsAdapter extends BaseAdapter {
    final UserPointInfoFragment fragment;
    private final int[] labels = new int[] { R.string.points_history_this_week, R.string.points_history_last_week };

    PointsAdapter(UserPointInfoFragment fragment) {
        this.fragment = fragment;
    }

    public int getCount() {
        return labels.length;
    }

    public Object getItem(int position) {
        // The header sets points before the list is first drawn, so it is not null here.
        return position == 0 ? this.fragment.points.curWeekPoints : this.fragment.points.lastWeekPoints;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(this.fragment.getActivity(), R.layout.points_history_item, (ViewGroup)null);
        }
        ((TextView)convertView.findViewById(R.id.points_history_label)).setText(labels[position]);
        ((TextView)convertView.findViewById(R.id.points_history_value)).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
