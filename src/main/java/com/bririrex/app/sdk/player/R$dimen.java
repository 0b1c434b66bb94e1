/*
 * Constant integer ids for the two margin dimension resources.
 */
package com.bririrex.app.sdk.player;

public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f0a001d;
    public static final int activity_vertical_margin=0x7f0a0055;
}
