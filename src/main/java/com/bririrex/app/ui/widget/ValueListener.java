/*
 * Receives a control's new integer value; VoiceSeekBar reports its current voice level through it.
 */
package com.bririrex.app.ui.widget;

//值变化监听
public interface ValueListener {
    void onValueChanged(int value);
}
