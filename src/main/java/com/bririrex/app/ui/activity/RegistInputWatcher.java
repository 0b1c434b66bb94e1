/*
 * Watches the account field on the registration screen and toggles its clear button. The button is
 * visible only while the text is a valid phone number for the selected country code.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.sdk.SdkConfig;

//手机号码输入改变
   class RegistInputWatcher implements TextWatcher {
	 
        final AccountRegistActivity activity;

        RegistInputWatcher(AccountRegistActivity activity) {
			 this.activity = activity;
		}
        @Override
		public void afterTextChanged(Editable arg0) {
        	// When skipPhoneCheck is set, no validation runs and the button stays hidden.
        	if (SdkConfig.skipPhoneCheck) {
				activity.clearAccountView.setVisibility(View.INVISIBLE);
				return;
			}
            if (PhoneValidator.isValidPhoneWithCode(activity.phoneCodeEdit.getFormattedCode(false), activity.accountEdit.getText().toString())) {
            	activity.clearAccountView.setVisibility(View.VISIBLE);
            }else{
            	activity.clearAccountView.setVisibility(View.INVISIBLE);
            	// An invalid number also removes any error currently shown on the field.
            	activity.accountEdit.setError(null);
            }
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
    }
