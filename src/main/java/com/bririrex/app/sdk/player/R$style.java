/*
 * Constant integer ids for the two theme style resources.
 */
package com.bririrex.app.sdk.player;

public final class R$style {
    public static final int AppBaseTheme=0x7f0b000c;
    public static final int AppTheme=0x7f0b00a1;
}
