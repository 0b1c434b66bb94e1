/*
 * Minimal AppCompat base that applies the dft open transition when the activity is created and the
 * dft close transition when it finishes; subclasses override the four getters to change them.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bririrex.app.R;

public class AbsDftActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(getOpenEnterAnim(), getOpenExitAnim());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // Set after super.finish so the close animation replaces the default one.
        super.finish();
        overridePendingTransition(getCloseEnterAnim(), getCloseExitAnim());
    }

    public int getOpenEnterAnim() {
        return R.anim.dft_open_enter;
    }

    public int getOpenExitAnim() {
        return R.anim.dft_open_exit;
    }

    public int getCloseEnterAnim() {
        return R.anim.dft_close_enter;
    }

    public int getCloseExitAnim() {
        return R.anim.dft_close_exit;
    }
}
