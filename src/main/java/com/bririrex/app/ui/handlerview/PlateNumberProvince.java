/*
 * Holds one province parsed from a JSON object: its full name, short name and a list of letters,
 * with the short name as its text form.
 */
package com.bririrex.app.ui.handlerview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlateNumberProvince {
	String name;
	String shortName;
	ArrayList<String> letters;
	final PlateNumberHandler handler;

	PlateNumberProvince(PlateNumberHandler handler, String jsonStr) {
		this.handler = handler;

		letters = new ArrayList<String>();

		try {
			JSONObject jo = new JSONObject(jsonStr);
			// optString gives an empty string for a missing key, so the names are not null after
			// parsing.
			name = jo.optString("name");
			shortName = jo.optString("short");
			JSONArray ja = jo.optJSONArray("letters");
			for (int i = 0; i < ja.length(); i++) {
				letters.add(ja.optString(i));
			}

		} catch (JSONException e) {
		}
	}

	@Override
	public String toString() {
		return shortName;
	}

}
