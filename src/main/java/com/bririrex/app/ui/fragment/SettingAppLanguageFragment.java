/*
 * Lists the app's languages and switches the app locale. onCreateView pairs the codes in
 * R.array.lang_code with the names in R.array.lang_display, builds LanguageItem entries through
 * MessageCenter.buildLanguages and shows them with LanguageListAdapter. findCurrentLanguage then
 * stores in currentIndex the position of the locale the file manager holds. switchLanguage saves a
 * new locale, reloads the error strings and restarts MainActivity.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.core.config.LanguageItem;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.helper.ErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * App settings fragment.
 */
public class SettingAppLanguageFragment extends AbsFragment {

    private ListView languageListView;
    private LanguageListAdapter languageAdapter;

    /**
     * Filled once in onCreateView. currentIndex is a position in this list.
     */
    ArrayList<LanguageItem> languages;

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    /**
     * Kept in a package-visible field after onCreateView, for use outside that method.
     */
    LayoutInflater inflater;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        final View rootView = this.inflater.inflate(R.layout.fragment_app_setting_language, null);

        final String[] arrayCode = getActivity().getResources().getStringArray(R.array.lang_code);
        final String[] arrayDisplay = getActivity().getResources().getStringArray(R.array.lang_display);

        final HashMap<String, String> codeMap = new HashMap<String, String>();
        for (int i = 0; i < arrayCode.length; i++) {
            // The loop stops at the shorter of the two arrays. With 5 codes and 4 names, only the
            // first 4 codes get entries. A repeated code keeps the last name put into the HashMap.
            if (i == arrayDisplay.length) {
                break;
            }
            codeMap.put(arrayCode[i], arrayDisplay[i]);
        }
        languages = MessageCenter.buildLanguages(codeMap);

        languageListView = (ListView) rootView.findViewById(R.id.app_language_list);
        languageAdapter = new LanguageListAdapter(this);
        languageListView.setAdapter(languageAdapter);

        bindListeners();
        // Runs after the adapter is set. currentIndex starts at 0, so a null locale or one with no
        // match leaves the first item as current.
        findCurrentLanguage();

        return rootView;
    }

    private void bindListeners() {
        languageListView.setOnItemClickListener(new LanguageItemClickListener(this));
    }

    private Locale currentLocale;
    int currentIndex = 0;

    private void findCurrentLanguage() {
        currentLocale = SdkManager.getInstance().fileManager.getLocale();
        if (currentLocale != null) {
            for (int i = 0; i < languages.size(); i++) {
                // Every LanguageItem's getLocale must be non-null, or the equals call throws. The
                // first match wins.
                if (languages.get(i).getLocale().equals(currentLocale)) {
                    currentIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * The order matters. The locale is saved first so ErrorCodes loads its strings for that
     * locale, and only then is MainActivity started with CLEAR_TOP, which drops the activities
     * above it.
     */
    void switchLanguage(final Locale locale) {
        SdkManager.getInstance().fileManager.setLocale(locale);
        ErrorCodes.loadErrorStrings(getActivity());
        final Intent newIntent = new Intent(getActivity(), MainActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }


    @Override
    public String getTitle() {
        return getStringRes(R.string.app_section_language);
    }

}
