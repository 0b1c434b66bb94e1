package com.bririrex.app.sdk.bz.phone.model;

/**
 * The phone's screen: on or off, and whether the keyguard locks it. Usable while it is on and
 * unlocked.
 */
public class ResultMessage {
    public boolean screenOn = true;
    public boolean keyguardLocked;

    public ResultMessage() {
    }

    public ResultMessage(boolean screenOn, boolean keyguardLocked) {
        this.screenOn = screenOn;
        this.keyguardLocked = keyguardLocked;
    }

    public boolean isSuccess() {
        return screenOn && !keyguardLocked;
    }
}
