/*
 * A WeakHandler for owner that also keeps rawt in a plain final field.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.handler.WeakHandler;

class ShowViewHolder extends WeakHandler<FrameVerticalShowView> {
    final FrameVerticalShowView view;

    ShowViewHolder(FrameVerticalShowView rawt, FrameVerticalShowView owner) {
        super(owner);
        this.view = rawt;
    }
}
