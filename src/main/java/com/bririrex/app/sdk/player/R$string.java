/*
 * Constant integer ids for four string resources, looked up by name in code.
 */
package com.bririrex.app.sdk.player;

public final class R$string {
    public static final int action_settings=0x7f0705e9;
    public static final int app_name=0x7f0705f8;
    public static final int hello_world=0x7f070680;
    public static final int ijkplayer_dummy=0x7f070681;
}
