/*
 * Runs on the main thread after a logout event: it clears the nickname and shows the name hint,
 * the same as the logged-out branch of refreshUserInfo.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import com.bririrex.app.R;

class NicknameClearer implements Runnable {
    final MineFragmentRE fragment;

    NicknameClearer(MineFragmentRE fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.nicknameView.setString(null);
        fragment.nicknameView.setHint(
                fragment.getStringRes(R.string.natu_name_hint));
    }
    
}
