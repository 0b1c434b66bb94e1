/*
 * Shows the firmware update warning and reports the user's choice through the static
 * dialogCallback: the next button reports true, while the confirm button and the action bar home
 * item report false. Each path clears the callback after calling it, so a choice is delivered at
 * most once, and then closes the screen.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.callback.ResultCallback;

/**
 * 固件升级提示界面
 */
public class UpdateWarnActivity extends AbsActionbarActivity implements View.OnClickListener{
	
	/**
	 * The caller sets this before opening the screen. Because it is static, only one pending
	 * request can be held at a time. When it is null, the buttons only close the screen.
	 */
	public static ResultCallback dialogCallback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_warn);
		getSupportActionBar().setTitle(R.string.update_warning_title);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		findViewById(R.id.waiting_dialog_next_button).setOnClickListener(this);
		findViewById(R.id.confirm_button).setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm_button:
        	if(dialogCallback != null){
				dialogCallback.onResult(false);
				dialogCallback = null;
        	}
            finish();
            break;
        case R.id.waiting_dialog_next_button:
        	if(dialogCallback != null){
				dialogCallback.onResult(true);
				dialogCallback = null;
        	}
            finish();
            break;
        default:
            break;
        }

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasDone = false;
        int itemId = item.getItemId();
        switch (itemId) {
        case android.R.id.home:
        	if(dialogCallback != null){
				dialogCallback.onResult(false);
				dialogCallback = null;
        	}
        	hasDone = true;
            finish();
            break;
        default:
            // Any other menu item is left to the superclass.
            hasDone = super.onOptionsItemSelected(item);
            break;
        }
        return hasDone;
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
