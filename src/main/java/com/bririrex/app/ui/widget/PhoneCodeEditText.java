package com.bririrex.app.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The calling code field in front of a phone number ("+86"): the text always starts with "+",
 * the code of the phone's country is filled in, and a code no region uses is shown as an error
 * when the field loses focus.
 */
public class PhoneCodeEditText extends EditText {
    final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    /** Calling code to one region using it. */
    Map<Integer, String> countryCodes = new HashMap<Integer, String>();
    final WeakHandler<PhoneCodeEditText> codeChangeHandler = new PhoneCodeWatcher(this, this);

    public PhoneCodeEditText(Context context) {
        super(context);
        init(context);
    }

    public PhoneCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setInputType(InputType.TYPE_CLASS_PHONE);
        setText("+");
        addTextChangedListener(new PhoneCodeTextWatcher(this));
        setOnFocusChangeListener(new PhoneCodeFocusListener(this, context));
        setOnTouchListener(new PhoneCodeTouchListener(this));
        new CountryCodeLoader(this, context);
    }

    /**
     * The digits of the code typed, or -1 when there are none.
     */
    private int getCode() {
        String digits = getText().toString().replace("+", "").trim();
        try {
            return digits.isEmpty() ? -1 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Whether some region uses the calling code typed.
     */
    public boolean isValidCode() {
        int code = getCode();
        if (code <= 0) {
            return false;
        }
        // "ZZ" is the library's region for a code no region uses.
        return countryCodes.containsKey(code) || !"ZZ".equals(phoneNumberUtil.getRegionCodeForCountryCode(code));
    }

    /**
     * The calling code typed: its digits alone ("86") when digitsOnly, else with the "+" ("+86").
     */
    public String getFormattedCode(boolean digitsOnly) {
        int code = getCode();
        if (code < 0) {
            return "";
        }
        return digitsOnly ? Integer.toString(code) : "+" + code;
    }
}
