/*
 * Shows a help page whose two guide lines are built from string formats with the number 5, and
 * closes when its button or toolbar home is tapped; no device is needed to open it.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.bririrex.app.R;

import java.text.MessageFormat;

public class DoubleCamerasLinkHelpActivity extends AbsActionbarActivity {
    private Button linkHelpButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_help);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_yellow_actionbar_bg));

        // Order matters: initViews assigns linkHelpButton, and bindListeners uses it.
        // Reversing the two calls throws a NullPointerException.
        initViews();
        bindListeners();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void initViews(){
        linkHelpButton = (Button) findViewById(R.id.btn_link_help);
        String formater1 = getString(R.string.reao_link_help_guide_format_line1);
        // MessageFormat.format substitutes 5 as argument {0} of the line's format; both lines use
        // the same value.
        String affixedText1 = MessageFormat.format(formater1, 5);
        TextView line1TextView = (TextView) findViewById(R.id.txt_reao_link_help_guide_line1);
        line1TextView.setText(affixedText1);

        String formater2 = getString(R.string.reao_link_help_guide_format_line2);
        String affixedText2 = MessageFormat.format(formater2, 5);
        TextView line2TextView = (TextView) findViewById(R.id.txt_reao_link_help_guide_line2);
        line2TextView.setText(affixedText2);
    }

    private void bindListeners() {
        // The listener is built from this activity and is the button's only handler.
        HelpCloseClickListener onClickListener = new HelpCloseClickListener(this);
        linkHelpButton.setOnClickListener(onClickListener);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Toolbar home just ends the page; other items go to the base class.
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
