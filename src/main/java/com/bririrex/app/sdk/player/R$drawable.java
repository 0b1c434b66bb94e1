/*
 * Constant integer id for the launcher icon drawable resource.
 */
package com.bririrex.app.sdk.player;

public final class R$drawable {
    public static final int ic_launcher=0x7f0205b0;
}
