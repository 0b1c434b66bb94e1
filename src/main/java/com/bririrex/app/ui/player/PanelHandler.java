/*
 * Handler that turns message 1, posted by showFor and delayHide, into hide(false) on its panel;
 * other message codes are ignored.
 */
package com.bririrex.app.ui.player;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class PanelHandler extends WeakHandler<BasePlayerPanel> {
    final BasePlayerPanel panel;
    
    PanelHandler(BasePlayerPanel panel, BasePlayerPanel handlerObject) {
        super(handlerObject);
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            panel.hide(false);
            break;
        default:
            break;
        }
    }
}
