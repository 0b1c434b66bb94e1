package com.bririrex.app.ui.widget.switcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings screens: a tap flips it before its click listener runs, so
 * the listener reads the new state with isChecked.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
