/*
 * Background task that maps each international calling code to one region and finds the code of
 * the device's country, then hands both to a PhoneCodeEditText. doInBackground builds the map and
 * records the country's code in countryCode; onPostExecute then applies the map and that code to
 * the field.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.task.SimpleTask;

import java.util.HashMap;
import java.util.Map;

class CountryCodeLoader extends SimpleTask {
	final PhoneCodeEditText editText;
	final Context context;
	/**
	 * Stays 0 when no region matches the country, and applyCountryCodes then leaves the text
	 * alone.
	 */
	private int countryCode;

	/**
	 * SimpleTask starts the work in its constructor, so the field goes in as the task's params.
	 */
	CountryCodeLoader(PhoneCodeEditText editText, Context context) {
		super(editText);
		this.editText = editText;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		applyCountryCodes((Map<Integer, String>) result);
	}

	@Override
	protected Object doInBackground(Object param) {
		return loadCountryCodes(param);
	}

	protected Map<Integer, String> loadCountryCodes(Object param) {
		PhoneCodeEditText editText = (PhoneCodeEditText) param;
		Map<Integer, String> countryCodes = new HashMap<Integer, String>();

		TelephonyManager mTelephonyMgr = (TelephonyManager) editText.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = mTelephonyMgr.getSimCountryIso();
		// The country falls back from the SIM to the network, then to "CN"; upper-casing makes it
		// comparable with the region codes.
		if (StringUtils.isEmpty(countryIso))
			countryIso = mTelephonyMgr.getNetworkCountryIso();
		if (StringUtils.isEmpty(countryIso))
			countryIso = "CN";
		countryIso = countryIso.toUpperCase();

		for (String region : editText.phoneNumberUtil.getSupportedRegions()) {
			int countryCode = editText.phoneNumberUtil.getCountryCodeForRegion(region);

			// Regions sharing a calling code keep only the first one seen, so the country's code
			// is recorded only if its region comes first.
			if (!countryCodes.containsKey(countryCode)) {
				countryCodes.put(countryCode, region);
				if (region.equals(countryIso))
					this.countryCode = countryCode;
			}
		}

		return countryCodes;
	}

	protected void applyCountryCodes(Map<Integer, String> countryCodes) {
		// An empty map keeps whatever countryCodes the field already had.
		if (countryCodes.size() > 0)
			editText.countryCodes = countryCodes;
		if (this.countryCode != 0) {
			editText.setText("+" + Integer.toString(this.countryCode));
			// The cursor goes after the prefix: code 86 gives "+86" with selection 3.
			editText.setSelection(("+" + Integer.toString(this.countryCode)).length());
		}
	}
}
