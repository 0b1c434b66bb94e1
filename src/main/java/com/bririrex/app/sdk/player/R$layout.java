/*
 * Constant integer id for the main activity layout resource.
 */
package com.bririrex.app.sdk.player;

public final class R$layout {
    public static final int activity_main=0x7f03002f;
}
