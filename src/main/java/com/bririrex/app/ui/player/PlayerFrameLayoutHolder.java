/*
 * WeakHandler for a PlayerFrameLayout that also keeps a direct reference to a layout passed in
 * separately.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.handler.WeakHandler;

class PlayerFrameLayoutHolder extends WeakHandler<PlayerFrameLayout> {
    final PlayerFrameLayout layout;

    PlayerFrameLayoutHolder(PlayerFrameLayout layout, PlayerFrameLayout owner) {
        super(owner);
        this.layout = layout;
    }
}
