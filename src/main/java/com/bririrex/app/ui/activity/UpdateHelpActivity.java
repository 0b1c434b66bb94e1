/*
 * Picks a title and a body text from two parallel string arrays using one intent index, and shows
 * them in the action bar and a text view.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * Help for one step of the update wizard: extra_help_index 0 download, 1 install, 2 check,
 * 3 reboot. The home item finishes it.
 */
public class UpdateHelpActivity extends AbsActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_help);

        // The index defaults to 0 when the extra is missing. It reads both arrays, so their
        // entries must line up and it must be below both lengths, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        int index = getIntent().getIntExtra("extra_help_index", 0);
        String[] titles = getResources().getStringArray(R.array.update_help_titles);
        String[] texts = getResources().getStringArray(R.array.update_help_texts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titles[index]);
        TextView textView = (TextView) findViewById(R.id.update_help_text);
        textView.setText(texts[index]);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Any item other than home is passed to the base class.
        return super.onOptionsItemSelected(item);
    }
}
