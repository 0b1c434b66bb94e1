/*
 * Formats numbers as size strings from FileUtils.formatSize, giving "0" for zero or negative
 * values; each call returns a new buffer instead of appending to the one passed in, and parse
 * always returns null.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.utils.FileUtils;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class CountNumberFormat  extends NumberFormat{

	@Override
	public StringBuffer format(double number, StringBuffer stringBuffer, FieldPosition fieldPosition) {
		if (number <=0){
			return new StringBuffer("0");
		}
		// The cast truncates, so 1023.9 is formatted as 1023.
		return new StringBuffer(FileUtils.formatSize((long)number));
	}

	@Override
	public StringBuffer format(long number, StringBuffer stringBuffer, FieldPosition fieldPosition) {
		if (number <=0){
			return new StringBuffer("0");
		}
		return new StringBuffer(FileUtils.formatSize(number));
	}

	@Override
	public Number parse(String string, ParsePosition parsePosition) {
		return null;
	}

}
