/*
 * Feeds SettingAppLanguageFragment's languages list to a list view, one row per entry, and marks
 * the row at the fragment's currentIndex with the selected icon. The adapter reads the fragment's
 * list and index directly on every call, so changes show only when the list view asks for its rows
 * again.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.core.config.LanguageItem;

/**
 * 语言列表适配器
 */
class LanguageListAdapter extends BaseAdapter {

    final SettingAppLanguageFragment fragment;

    LanguageListAdapter(SettingAppLanguageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return this.fragment.languages.size();
    }

    @Override
    public Object getItem(int postion) {
        return this.fragment.languages.get(postion);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LanguageItemHolder holder;

        // A recycled row already carries its holder as its tag; only new rows are inflated and
        // wired.
        if (view == null) {
            view = this.fragment.inflater.inflate(R.layout.app_language_item, null);
            holder = new LanguageItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.imageview_icon);
            holder.label = (TextView) view.findViewById(R.id.textview_label);
            view.setTag(holder);
        } else {
            holder = (LanguageItemHolder) view.getTag();
        }

        LanguageItem language = this.fragment.languages.get(position);
        holder.label.setText(language.getDisplayName());

        // Both branches set the icon, because a recycled row may still show the previous row's
        // selection.
        if (position == this.fragment.currentIndex) {
            holder.icon.setImageDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.a_record_selected));
            holder.checked = true;
        } else {
            holder.icon.setImageDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.a_record_unselected));
            holder.checked = false;
        }

        return view;
    }

}
