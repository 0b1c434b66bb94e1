/*
 * Feeds a sectioned province list from activity.provinceDatas, with one row per province and a
 * letter header on the first row of each letter. getView compares getSectionForPosition and
 * getPositionForSection to decide which rows carry that header.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;

class ProvinceListAdapter extends BaseAdapter implements SectionIndexer {

    final ProvinceSelectedActivity activity;

    ProvinceListAdapter(ProvinceSelectedActivity pProvinceSelectedActivity) {
        activity = pProvinceSelectedActivity;
    }

    @Override
    public int getCount() {
        return activity.provinceDatas.size();
    }

    @Override
    public Object getItem(int pPosition) {
        // An empty list yields null; otherwise pPosition must lie within provinceDatas.
        if (activity.provinceDatas.isEmpty()) {
            return null;
        } else {
            return activity.provinceDatas.get(pPosition);
        }
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        ReportProvince province = null;
        ViewHolder holder;
        if (pConvertView == null) {
            holder = new ViewHolder();
            pConvertView = View.inflate(activity, R.layout.listitem_province2, null);
            holder.nameView = (TextView) pConvertView.findViewById(R.id.name);
            holder.headerView = (TextView) pConvertView.findViewById(R.id.rightheader);
            pConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) pConvertView.getTag();
        }
        // The adapter reads activity.provinceDatas directly, so that list must not change without
        // notifyDataSetChanged being called.
        province = activity.provinceDatas.get(pPosition);
        // For example, if rows 0 and 1 both have a prepro starting with a, both get code 'A' (65),
        // and getPositionForSection(65) returns 0, so only row 0 shows the header. Rows sharing a
        // letter must be adjacent, or later rows of that letter get no header.
        int section = getSectionForPosition(pPosition);
        // Show the letter header only on the first item of each section
        if (pPosition == getPositionForSection(section)) {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.headerView.setText(province.prepro);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }
        // Municipalities get the pic_str suffix after the name and other provinces get
        // province_str.
        if (activity.isMunicipality(province)) {
            holder.nameView.setText((new StringBuilder()).append(province.province)
                    .append(activity.getString(R.string.pic_str)).toString());
        } else {
            holder.nameView.setText((new StringBuilder()).append(province.province)
                    .append(activity.getString(R.string.province_str)).toString());
        }
        return pConvertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int pSectionIndex) {
        // Linear scan from the top that returns the first row with that code, or -1 when no prepro
        // starts with it; every prepro must be non-empty for charAt(0).
        for (int i = 0; i < getCount(); i++) {
            ReportProvince province = activity.provinceDatas.get(i);
            char beginWord = province.prepro.toUpperCase().charAt(0);
            if (beginWord == pSectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the uppercased first character of prepro as the section code.
     */
    @Override
    public int getSectionForPosition(int pPosition) {
        return activity.provinceDatas.get(pPosition).prepro
                        .toUpperCase().charAt(0);
    }
}
