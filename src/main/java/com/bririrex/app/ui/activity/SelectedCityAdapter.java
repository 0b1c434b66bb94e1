/*
 * Keeps activity.blockAreas and the rows drawn from it in step. addCity, addCities and removeCity
 * change blockAreas, call notifyDataSetChanged, then pass the new row count to
 * activity.showPermissionDialog, so the activity hears of each change after the list refresh;
 * getView and getCity read blockAreas by position.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Shows the chosen cities, at most five rows, backed directly by activity.blockAreas.
 */
class SelectedCityAdapter extends BaseAdapter {

    final ProvinceSelectedActivity activity;

    SelectedCityAdapter(ProvinceSelectedActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public Object getItem(int pPosition) {
        return getCity(pPosition);
    }

    @Override
    public int getCount() {
        // Caps the visible rows at five, whatever the size of blockAreas.
        return activity.blockAreas.size() <= 5 ? activity.blockAreas.size() : 5;
    }

    /**
     * Returns null when nothing is selected; otherwise the position must be within blockAreas.
     */
    public ReportCity getCity(int pPosition) {
        if (activity.blockAreas.isEmpty()) {
            return null;
        } else {
            return activity.blockAreas.get(pPosition);
        }
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    @Override
    public View getView(int pPosition, View pConvertView, final ViewGroup pParent) {
        ViewHolder holder;
        final ReportCity city;
        if (pConvertView == null) {
            holder = new ViewHolder();
            pConvertView = View.inflate(activity, R.layout.listitem_selected_city, null);
            holder.nameView = (TextView) pConvertView.findViewById(R.id.name);
            pConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) pConvertView.getTag();
        }
        // Positions come from getCount, so only the first five entries of blockAreas are ever
        // drawn.
        city = activity.blockAreas.get(pPosition);
        holder.nameView.setText(city.cityname);
        return pConvertView;
    }

    final void removeCity(int pPosition) {
        // Does nothing when no row is shown; otherwise pPosition must be a valid index, and the
        // dialog gets the count after removal, so 3 rows become showPermissionDialog(2).
        if (getCount() != 0 && activity.blockAreas != null) {
            activity.blockAreas.remove(pPosition);
            notifyDataSetChanged();
            activity.showPermissionDialog(getCount());
        }
    }

    void addCity(ReportCity city) {
        if (city != null && activity.blockAreas != null) {
            // Duplicates are found with contains, so ReportCity equality decides, and a repeat
            // only shows a toast.
            if (activity.blockAreas.contains(city)) {
                ToastUtils.show(R.string.report_city_exist);
            } else if (activity.blockAreas.size() < 5) {
                activity.blockAreas.add(city);
            }
            notifyDataSetChanged();
            activity.showPermissionDialog(getCount());
        }
    }

    /**
     * Skips duplicates and, like addCity, drops cities beyond the five-city limit.
     */
    void addCities(List<ReportCity> pCities) {
        // A null or empty input returns before any refresh or dialog call; otherwise both run
        // once, after the loop. With three cities held and four new distinct ones given, the first
        // two are added and the other two dropped.
        if (pCities == null || pCities.size() == 0) {
            return;
        } else {
            Iterator<ReportCity> iterator = pCities.iterator();
            ReportCity city;
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                city = iterator.next();
                if (!activity.blockAreas.contains(city) && activity.blockAreas.size() < 5) {
                    activity.blockAreas.add(city);
                }
            } while (true);
            notifyDataSetChanged();
            activity.showPermissionDialog(getCount());
            return;
        }
    }

}
