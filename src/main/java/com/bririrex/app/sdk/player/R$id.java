/*
 * Constant integer ids for two resources of type id.
 */
package com.bririrex.app.sdk.player;

public final class R$id {
    public static final int action_settings=0x7f0e09f9;
    public static final int wait_progress=0x7f0e011c;
}
