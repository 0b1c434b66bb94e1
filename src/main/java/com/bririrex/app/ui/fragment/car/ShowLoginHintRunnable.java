/*
 * Switches the mine fragment to a logged-out view. It clears the nickname, shows a login hint,
 * hides every current child of the content layout, and adds a centered login prompt whose tap
 * opens the logon screen.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;
import android.widget.RelativeLayout;

import com.bririrex.app.R;

class ShowLoginHintRunnable implements Runnable {
    final MineFragment4Car owner;
    ShowLoginHintRunnable(MineFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        owner.nicknameView.setString(null);
        owner.nicknameView.setHint(owner.getStringRes(R.string.login_to_see_profile));
        int i = 0;
        // The child count is read before the prompt is added, so the new prompt stays visible.
        int childCount = owner.contentLayout.getChildCount();
        while (i < childCount) {
            owner.contentLayout.getChildAt(i).setVisibility(View.GONE);
            ++i;
        }
        owner.placeholderView = View.inflate(owner.getActivity(), R.layout.login_prompt_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        owner.contentLayout.addView(owner.placeholderView, params);
        owner.placeholderView.setOnClickListener(new LogonClickListener(this));
    }
}
