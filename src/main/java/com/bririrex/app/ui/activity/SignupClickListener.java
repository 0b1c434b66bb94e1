/*
 * Forwards a click on the signup control to the registration activity's doSignup, passing along
 * the clicked view.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class SignupClickListener implements View.OnClickListener {
	final AccountRegistActivity activity;


	SignupClickListener(AccountRegistActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.doSignup(v);
	}
}
