/*
 * Passes one fragment to the WeakHandler superclass and keeps the other in a field. It adds no
 * message handling of its own.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.handler.WeakHandler;

class PlayerHandler extends WeakHandler<PlayerSportDetailVerticalfragment> {
    final PlayerSportDetailVerticalfragment fragment;

    PlayerHandler(PlayerSportDetailVerticalfragment sportDetailVerticalfragment, PlayerSportDetailVerticalfragment playerSportDetailVerticalfragment) {
        super(playerSportDetailVerticalfragment);
        fragment = sportDetailVerticalfragment;
    }
}
