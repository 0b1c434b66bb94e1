/*
 * Supplies the transition animation resources for media screens: opening pairs media_page_enter
 * with main_page_exit, and closing pairs main_page_enter with media_page_exit.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

/** 播放、查看等功能页Activiy的基类 */
public abstract class AbsMediaPageActivity extends AbsActionbarActivity {

    @Override
    public int getOpenEnterAnim() {
        return R.anim.media_page_enter;
    }

    @Override
    public int getOpenExitAnim() {
        return R.anim.main_page_exit;
    }

    @Override
    public int getCloseEnterAnim() {
        return R.anim.main_page_enter;
    }

    @Override
    public int getCloseExitAnim() {
        return R.anim.media_page_exit;
    }
}
