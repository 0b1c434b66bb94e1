/*
 * Item click handler that takes the language at the clicked position in the fragment's languages
 * list and passes its locale to switchLanguage.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.core.config.LanguageItem;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final SettingAppLanguageFragment fragment;

    LanguageItemClickListener(SettingAppLanguageFragment settingAppLanguageFragment) {
        fragment = settingAppLanguageFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long index) {
        // position must be a valid index into fragment.languages, or get throws.
        LanguageItem language = fragment.languages.get(position);
        fragment.switchLanguage(language.getLocale());
    }
}
