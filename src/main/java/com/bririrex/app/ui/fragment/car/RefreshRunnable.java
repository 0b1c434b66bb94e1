/*
 * When run, calls the mine fragment's refreshRedDots, so a red-dot refresh can be posted for
 * later.
 */
package com.bririrex.app.ui.fragment.car;

class RefreshRunnable implements Runnable {
    final MineFragment4Car owner;
    RefreshRunnable(MineFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        owner.refreshRedDots();
    }
}
